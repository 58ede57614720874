/*
 * Handles parameters fetched through OnlineCfgAgent. It signals the caller, then copies each
 * top-level JSON entry as a string into ly_online_config, the file OnlineConfig.getConfigValue
 * checks first. Finally it has Configure rebuild its remote configuration.
 */
package com.callevex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.callevex.sdk.Configure;

import org.apache.onlineconfig.OnlineCfgListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OnlineListener extends OnlineCfgListener {
    private final OnlineConfigCallback callback;
    private final Context context;

    OnlineListener(OnlineConfigCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onDataReceived(JSONObject json) {
        // finish() runs before the new values are written, so a caller that reads parameters
        // inside finish() still gets the previous batch.
        if (callback != null) {
            this.callback.finish();
        }
        if (json != null) {
            SharedPreferences preferences = context.getSharedPreferences("ly_online_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            JSONArray names = json.names();
            // json.names() is null for an object with no keys; count then becomes 0 and nothing is
            // written, though commit still runs.
            int count = names == null ? 0 : names.length();
            for (int i = 0; i < count; ++i) {
                try {
                    String key = names.getString(i);
                    // getString turns non-string values into their string form. A key that throws
                    // is logged and skipped, so the remaining keys are still saved.
                    String value = json.getString(key);
                    editor.putString(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commit writes synchronously, so the values are stored before the Configure calls
            // below run.
            editor.commit();
        }
        Log.e("", ">>>>>>json:" + (json != null));

        // These calls run even when json is null, so Configure is refreshed after every response.
        Configure.initRemoteConfig(context);
        Configure.refreshConfigParam(context);
    }
}
