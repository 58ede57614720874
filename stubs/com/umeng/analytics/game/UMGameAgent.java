// Stand-in for the Umeng game analytics SDK: keeps what it is told instead of reporting it.
package com.umeng.analytics.game;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UMGameAgent {
    /** Everything reported, in order: "onEvent:&lt;id&gt;", "pay:&lt;money&gt;,&lt;coin&gt;,&lt;source&gt;". */
    public static final List<String> RECORDED = Collections.synchronizedList(new ArrayList<String>());

    private UMGameAgent() {
    }

    /**
     * The context is ignored here; Umeng's agent uses it to report.
     */
    public static void onEvent(Context context, String eventId) {
        RECORDED.add("onEvent:" + eventId);
    }

    public static void pay(double money, double coin, int source) {
        RECORDED.add("pay:" + String.valueOf(money) + "," + String.valueOf(coin) + "," + source);
    }
}
