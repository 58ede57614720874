// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String msg);

    /** @param currentPosition milliseconds played when the ad was clicked */
    void onAdClick(long currentPosition);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String msg);

    /** @param currentPosition milliseconds played when the video closed */
    void onVideoPlayClose(long currentPosition);

    void onReward(Object... data);

    void onLandingPageOpen();

    void onLandingPageClose();
}
