// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.params.NativeAdError;

/** An interstitial: loadAd() fetches one ad, showAd() puts it over the activity once. */
public class InterstitialAd {
    private final Stage stage;
    private IInterstitialAdListener listener;
    private StandIn.Ad loaded;
    private FrameLayout shown;

    public InterstitialAd(Activity activity, String posId) {
        stage = new Stage(activity, posId);
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * As with every load in this stub, the answer comes from the StandIn table and not from the ad
     * network the real SDK asks, so no load ever times out.
     */
    public void loadAd() {
        stage.request(answer -> {
            NativeAdError error = Stage.failure(answer);
            loaded = error == null ? answer.ads.get(0) : null;
            if (listener == null) return;
            if (error != null) {
                listener.onAdFailed(error.toString());
            } else {
                listener.onAdReady();
            }
        });
    }

    /** Does nothing unless an ad is loaded and none is showing. */
    public void showAd() {
        if (loaded == null || shown != null) return;
        final StandIn.Ad ad = loaded;
        loaded = null;
        shown = stage.view(Stage.text(ad.getTitle(), ad.getDesc()), () -> {
            ad.onAdClick(shown);
            if (listener != null) listener.onAdClick();
        }, () -> {
            Stage.remove(shown);
            shown = null;
            if (listener != null) listener.onAdClose();
        });
        stage.addToDecor(shown);
        ad.onAdShow(shown);
        stage.post(() -> {
            if (listener != null) listener.onAdShow();
        }, 0);
    }

    public void destroyAd() {
        stage.destroy();
        Stage.remove(shown);
        shown = null;
        loaded = null;
    }
}
