// Stand-in for the Umeng online-configuration SDK: fetches a JSON object from the address in the system property umeng.onlineconfig.url.
package com.umeng.onlineconfig;

import android.content.Context;

import org.apache.onlineconfig.OnlineCfgAgent;
import org.json.JSONObject;

import java.util.function.Consumer;

public final class OnlineConfigAgent {
    /** Java system property holding the address of the parameters. */
    public static final String URL_PROPERTY = "umeng.onlineconfig.url";

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private volatile UmengOnlineConfigureListener listener;
    private volatile boolean debugMode;

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Fetches the parameters off the main thread and hands them (null on failure) to the listener on the
     * main thread. Nothing happens without a listener or an address.
     */
    public void updateOnlineConfig(Context context) {
        final UmengOnlineConfigureListener target = listener;
        String address = System.getProperty(URL_PROPERTY);
        if (target == null || address == null || address.isEmpty()) {
            return;
        }
        OnlineCfgAgent.fetchJson(address, new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject json) {
                target.onDataReceived(json);
            }
        });
    }
}
