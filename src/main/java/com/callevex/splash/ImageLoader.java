package com.callevex.splash;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;

import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.ly.common.utils.ScreenUtils;
import com.ly.http.HttpUtils;

/**
 * Fetches a splash image and answers on the main thread with callBack(null, bitmap) or error().
 */
public class ImageLoader {

    /**
     * Answers through HttpUtils, which posts to the main looper.
     */
    public void loadImage(Context context, String url, final SplashListener listener) {
        Activity activity = findActivity(context);
        if (activity != null) {
            // Through the bitmap cache, no larger than the screen.
            HttpUtils.getInstance().get(url).enqueue(new BitmapCacheCallbackImpl(activity, url,
                    ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)) {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    listener.callBack(null, bitmap);
                }

                @Override
                public void onFail(String error) {
                    listener.error();
                }

                // Progress is not reported to the listener.
                @Override
                public void onLoding(long progress, long total) {
                }
            });
        } else {
            // Called at once, inside loadImage on the caller's thread, when no activity is found.
            listener.error();
        }
    }

    /** The activity behind a context (a dialog's context wraps it), or null. */
    private static Activity findActivity(Context context) {
        // Unwraps until an Activity or a context that is not a wrapper. An Application unwraps to
        // its base and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
