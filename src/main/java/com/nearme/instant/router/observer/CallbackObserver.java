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
    private static final Object lock = new Object();
    private static HandlerThread handlerThread;
    private static Handler handler;

    private Context context;
    private Map params;
    private Callback callback;
    private Uri uri;

    public CallbackObserver(Context context, Map params, Callback callback, Uri uri) {
        super(obtainHandler());
        this.context = context;
        this.params = params;
        this.callback = callback;
        this.uri = uri;
    }

    private static Handler obtainHandler() {
        Handler handler;
        synchronized (lock) {
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread("instant_callback");
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                if (looper != null) {
                    handler = new Handler(looper);
                } else {
                    handler = new Handler();
                }
                CallbackObserver.handler = handler;
            }
            return CallbackObserver.handler;
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        Uri uri = this.uri;
        if(uri != null) {
            onChange(selfChange, uri);
        } else {
            Context context = this.context;
            if(context != null) {
                context.getContentResolver().unregisterContentObserver(CallbackObserver.this);
            }
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        Uri selfUri = this.uri;
        if(selfUri == null || selfUri.equals(uri) == false) {
            return;
        }
        Context context = this.context;
        if(context != null) {
            Callback callback = this.callback;
            if(callback != null) {
                callback.onResponse(params, UriQuery.query(context, uri));
            }
            this.context.getContentResolver().unregisterContentObserver(CallbackObserver.this);
        }
    }

}
