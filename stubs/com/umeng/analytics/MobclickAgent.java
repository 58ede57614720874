// Stand-in for the Umeng analytics SDK: keeps what it is told instead of reporting it.
package com.umeng.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    /** Everything reported, in order: "onResume:&lt;Activity&gt;", "onPause:&lt;Activity&gt;", "onEvent:&lt;id&gt;". */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private static volatile boolean debugMode;

    private MobclickAgent() {
    }

    public static void onResume(Activity activity) {
        RECORDED.add("onResume:" + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    public static void onPause(Activity activity) {
        RECORDED.add("onPause:" + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    /**
     * The flag is only stored and never read here. Umeng's agent turns on its SDK logging with it.
     */
    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void onEvent(Context context, String eventId) {
        RECORDED.add("onEvent:" + eventId);
    }
}
