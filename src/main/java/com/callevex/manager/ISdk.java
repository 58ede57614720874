package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad provider: banner, splash and interstitial ("spot").
 */
public interface ISdk {
    /**
     * Called before any show method, as ExampleGameActivity does.
     */
    void init(Activity activity);

    void showBanner(ViewGroup layout);

    void closeBanner(ViewGroup layout);

    void showSplash(ViewGroup layout);

    void loadSpot();

    void showSpot(ViewGroup layout);

    /**
     * Called once the screen is done with the ads, as ExampleLauncher does last.
     */
    void onDestory();
}
