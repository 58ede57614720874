// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api;

import android.content.Context;

/** Ads load only between init and exit; before an init with an app id every load fails with 10000 "not initialised". */
public class MobAdManager {
    private static final MobAdManager INSTANCE = new MobAdManager();

    boolean initialised;

    private MobAdManager() {
    }

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        // Without an app id the SDK stays off.
        initialised = appId != null && !appId.isEmpty();
    }

    public void init(Context context, String appId, InitParams params) {
        init(context, appId);
    }

    public void exit(Context context) {
        initialised = false;
    }
}
