package com.callevex.splash;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Answer of a splash image load.
 */
public interface SplashListener {

    /** The image arrived (rootView may be null). */
    void callBack(View rootView, Bitmap bitmap);

    /**
     * The image could not be fetched, or no activity was behind the context.
     */
    void error();
}
