// Stand-in for the OPPO game-center SDK: its app helpers.
package com.nearme.game.sdk.common.util;

import android.app.Activity;

public final class AppUtil {
    private AppUtil() {
    }

    /**
     * Finishes the activity; stands in for ending the game's process.
     */
    public static void exitGameProcess(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }
}
