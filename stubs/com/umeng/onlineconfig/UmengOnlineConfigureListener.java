// Stand-in for the Umeng online-configuration SDK: told of the fetched parameters.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    /**
     * Called on the main thread; json is null when the fetch failed.
     */
    void onDataReceived(JSONObject json);
}
