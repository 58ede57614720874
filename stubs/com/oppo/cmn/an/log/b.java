// Stand-in for the OPPO ad SDK's own logger that VideoCacheUtils calls.
package com.oppo.cmn.an.log;

import android.util.Log;

public final class b {
    private b() {
    }

    /** A debug log line. */
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
