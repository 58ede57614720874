package com.callevex.config;

import android.app.Activity;

/**
 * Analytics hooks an activity calls from its lifecycle. AnalyticsProvider hands out the
 * implementation.
 */
public interface Analytics {
    void onResume(Activity activity);

    /**
     * The callback hears when the online-config answer arrives.
     */
    void setDebugMode(Activity activity, OnlineConfigCallback callback);

    void onPause(Activity activity);
}
