/*
 * Starts two remote parameter fetches in turn: one through OnlineCfgAgent answered by
 * OnlineListener, and one through OnlineConfigAgent answered by UmengListener. Both listeners
 * share the caller's callback. getConfigValue reads back what the listeners saved in their two
 * SharedPreferences files.
 */
package com.callevex.config;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.apache.onlineconfig.OnlineCfgAgent;

public class OnlineConfig {

    public static void refreshOnlineConfig(Context context, OnlineConfigCallback callback) {
        // The ad_log flag is read from values saved by an earlier fetch, so a newly fetched flag
        // only switches on debug mode on a later refresh.
        if ("true".equals(getConfigValue(context, "ad_log"))) {
            OnlineCfgAgent.getInstance().setDebugMode(true);
        }
        OnlineCfgAgent.getInstance().setOnlineConfigListener(new OnlineListener(callback, context));
        OnlineCfgAgent.getInstance().updateOnlineConfig(context, "param");

        // Each listener calls finish() on the same callback, so a caller can see finish() once per
        // agent that answers.
        OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengListener(callback, context));
        if ("true".equals(getConfigValue(context, "ad_log"))) {
            OnlineConfigAgent.getInstance().setDebugMode(true);
        }
        OnlineConfigAgent.getInstance().updateOnlineConfig(context);
    }

    /**
     * Looks the key up in ly_online_config first and falls back to um_online_config only when the
     * value there is missing or empty. When neither file has the key, the result is an empty
     * string.
     */
    public static String getConfigValue(Context context, String key) {
        String value = context.getSharedPreferences("ly_online_config", Context.MODE_PRIVATE)
                .getString(key, "");
        if ("".equals(value)) {
            value = context.getSharedPreferences("um_online_config", Context.MODE_PRIVATE)
                    .getString(key, "");
        }
        return value;
    }
}
