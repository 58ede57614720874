package com.callevex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values kept across runs in the "callevex_prefs" store.
 */
public class PrefsUtil {
    private static final String NAME = "callevex_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 0 when the key was never put. */
    public static int getInt(Context context, String key) {
        // The default 0 cannot be told apart from a stored 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes to disk in the background. A getInt right after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
