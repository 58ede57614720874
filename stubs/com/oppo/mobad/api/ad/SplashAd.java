// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.SplashAdParams;

/**
 * A splash: loads as it is made; on success covers the activity with the app's title and
 * description and dismisses itself after {@link StandIn#SPLASH_MILLIS} (or on close).
 */
public class SplashAd {
    private final Stage stage;
    private final ISplashAdListener listener;
    private final String text;
    private FrameLayout shown;
    private Runnable timer;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        stage = new Stage(activity, posId);
        this.listener = listener;
        text = Stage.text(params.getTitle(), params.getDesc());
        stage.request(answer -> {
            NativeAdError error = Stage.failure(answer);
            if (error != null) {
                listener.onAdFailed(error.toString());
            } else {
                show(answer.ads.get(0));
            }
        });
    }

    private void show(final StandIn.Ad ad) {
        shown = stage.view(text, () -> {
            ad.onAdClick(shown);
            listener.onAdClick();
        }, this::dismiss);
        stage.addToDecor(shown);
        ad.onAdShow(shown);
        listener.onAdShow();
        timer = stage.post(this::dismiss, StandIn.SPLASH_MILLIS);
    }

    private void dismiss() {
        if (shown == null) {
            return;
        }
        stage.cancel(timer);
        Stage.remove(shown);
        shown = null;
        listener.onAdDismissed();
    }

    /** Removes the splash; no callbacks follow. */
    public void destroyAd() {
        stage.destroy();
        Stage.remove(shown);
        shown = null;
    }
}
