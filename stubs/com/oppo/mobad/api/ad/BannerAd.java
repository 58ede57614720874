// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.params.NativeAdError;

/** A banner: one view for the ad's life, filled on each successful load. */
public class BannerAd {
    private final Stage stage;
    private final FrameLayout adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        stage = new Stage(activity, posId);
        adView = new FrameLayout(activity);
    }

    /** A null listener drops the callbacks. */
    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return adView;
    }

    /**
     * Loads are answered from the StandIn table on the main looper, not fetched from the ad
     * network as in the real SDK, so nothing here waits on a request or times out.
     */
    public void loadAd() {
        stage.request(answer -> {
            NativeAdError error = Stage.failure(answer);
            if (error != null) {
                if (listener != null) listener.onAdFailed(error.toString());
                return;
            }
            StandIn.Ad ad = answer.ads.get(0);
            stage.fill(adView, Stage.text(ad.getTitle(), ad.getDesc()), () -> {
                ad.onAdClick(adView);
                if (listener != null) listener.onAdClick();
            }, () -> {
                adView.removeAllViews();
                if (listener != null) listener.onAdClose();
            });
            ad.onAdShow(adView);
            if (listener != null) listener.onAdReady();
            if (listener != null) listener.onAdShow();
        });
    }

    public void destroyAd() {
        stage.destroy();
    }
}
