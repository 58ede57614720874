package com.ly.common.utils;

import android.util.Log;

/**
 * The one logger that writes: every other LogUtils/LogUtil of the project hands its lines here.
 */
public class LogUtils {
    /**
     * Used for untagged lines and for a null tag.
     */
    private static final String TAG = "ly";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // Log.d refuses a null message, so nulls are printed as text.
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
