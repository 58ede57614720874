/*
 * Turns a change notification on one content URI into a Callback response. All instances share one
 * background HandlerThread, created lazily and recreated if it has died, and it delivers the
 * notifications. When the matching URI changes, the observer reads it through UriQuery and passes
 * the result with the stored params to the callback. It then unregisters itself from the context's
 * ContentResolver.
 */
package com.nearme.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.nearme.instant.router.callback.Callback;
import com.nearme.instant.router.util.UriQuery;

import java.util.Map;

/**
 * Callback回调的变成ContentObserver方式
 */
public final class CallbackObserver extends ContentObserver {
    /**
     * The lock guards the static thread and handler when observers are built on different threads.
     */
    private static final Object lock = new Object();
    private static HandlerThread handlerThread;
    private static Handler handler;

    private Context context;
    private Map params;
    private Callback callback;
    private Uri uri;

    public CallbackObserver(Context context, Map params, Callback callback, Uri uri) {
        // The handler comes from a static method because it must exist before the super call.
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    private static Handler obtainHandler() {
        synchronized (lock) {
            // A new thread is started if none exists yet or the previous one has quit.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                // If no looper is available, the code falls back to a Handler on the calling
                // thread's looper.
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
            }
            return handler;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        // The one-argument form carries no URI, so it forwards using the stored uri. Without a
        // stored uri, the observer only unregisters.
        if(uri != null) {
            onChange(selfChange, uri);
        } else if(context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        // Notifications for any other URI are ignored, and the observer stays registered.
        if(this.uri == null || !this.uri.equals(uri)) {
            return;
        }
        // Without a context nothing is queried or unregistered. A null callback still leads to
        // unregistering.
        if(context != null) {
            if(callback != null) {
                callback.onResponse(params, UriQuery.query(context, uri));
            }
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

}
