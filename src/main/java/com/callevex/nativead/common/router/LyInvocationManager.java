/*
 * Counts, per tag, how many times onShowed was called, in one process-wide map that only grows.
 */
package com.callevex.nativead.common.router;

import android.app.Activity;

import com.ly.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, in memory, how many times the ad of each tag was shown.
 */
public class LyInvocationManager {

    private static final LyInvocationManager INSTANCE = new LyInvocationManager();

    private final Map<Object, Integer> shows = new HashMap<>();

    /**
     * The activity is ignored, and the same instance comes back every time.
     */
    public static LyInvocationManager init(Activity activity) {
        return INSTANCE;
    }

    /**
     * The method is synchronized so concurrent calls can't lose an increment; a tag's first call
     * stores 1.
     */
    public synchronized void onShowed(Object tag) {
        Integer count = shows.get(tag);
        int shown = count == null ? 1 : count + 1;
        shows.put(tag, shown);
        LogUtils.log("LyInvocationManager", "shown " + tag + ": " + shown);
    }
}
