/*
 * Handles the OnlineConfigAgent fetch in the same way as OnlineListener. It finishes the caller's
 * callback and stores each top-level JSON entry as a string in um_online_config, which
 * OnlineConfig.getConfigValue reads only as a fallback. It then hands the JSON object itself to
 * Configure.
 */
package com.callevex.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.callevex.sdk.Configure;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟在线参数监听器。
 */
class UmengListener implements UmengOnlineConfigureListener{
    private final OnlineConfigCallback callback;
    private final Context context;

    UmengListener(OnlineConfigCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onDataReceived(JSONObject json) {
        // As in OnlineListener, finish() comes before the save, so values read inside it are the
        // old ones.
        if(callback != null){
            this.callback.finish();
        }
        if (json != null) {
            SharedPreferences preferences = context.getSharedPreferences("um_online_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            JSONArray names = json.names();
            // A null names() means the object has no keys; the loop writes nothing and the commit
            // below saves no change.
            int count = names == null ? 0 : names.length();
            for (int i = 0; i < count; ++i) {
                try {
                    String key = names.getString(i);
                    // A value that cannot be read is logged and skipped, and the other keys are
                    // still stored.
                    String value = json.getString(key);
                    editor.putString(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            editor.commit();
        }
        Log.e("", ">>>>>>json1:" + (json != null));

        // Unlike OnlineListener, this passes the raw JSON on, and json can be null at this point
        // when the fetch returned nothing.
        Configure.initOnlineParamData(context, json, "um online");
    }
}
