/*
 * Hands out one shared instance whose getter reads the OPPO app secret from callevex.properties
 * through MySDK.getSetting.
 */
package com.game.main;

import android.content.Context;

import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

/**
 * The billing settings, from callevex.properties like the ad ids.
 */
public class ConstantManager {
    private static ConstantManager instance;

    private ConstantManager() {
    }

    /**
     * Synchronized so two first callers can't each create an instance.
     */
    public static synchronized ConstantManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConstantManager();
        }
        return instance;
    }

    /**
     * Reads the key "oppo.appSecret"; "" when the key or the file is missing.
     */
    public String getOPPO_appSecret() {
        return MySDK.getSetting(PChannel.TAG_OPPO + ".appSecret");
    }
}
