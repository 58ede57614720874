// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdClose();
}
