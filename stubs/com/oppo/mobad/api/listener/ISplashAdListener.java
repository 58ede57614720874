// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.listener;

public interface ISplashAdListener {
    void onAdShow();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdDismissed();
}
