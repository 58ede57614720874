// Stand-in for the second online-configuration client: told of the fetched parameters.
package org.apache.onlineconfig;

import org.json.JSONObject;

public class OnlineCfgListener {
    /**
     * Called on the main thread; json is null when the fetch failed.
     */
    public void onDataReceived(JSONObject json) {
    }
}
