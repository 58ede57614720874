/*
 * Builds an analytics event name from an ad type and an action, and sends it through UMGameAgent.
 */
package com.callevex.manager;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;

import java.util.Locale;

/**
 * Reports ad events to analytics as "ad_&lt;type&gt;_&lt;action&gt;", e.g. "ad_banner_req".
 */
public class RecordAd {

    public enum Type {
        Banner, Splash, Spot, SpotVideo, SpotNat
    }

    public enum Action {
        req, ready, show, fail, click
    }

    public static void record(Context context, Type type, Action action) {
        // For example, SpotVideo with show gives "ad_spotvideo_show"; Locale.ROOT keeps the
        // lowercasing the same on every device locale.
        UMGameAgent.onEvent(context, "ad_" + type.name().toLowerCase(Locale.ROOT) + "_" + action.name());
    }
}
