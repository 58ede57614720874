// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.content.Context;

import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;

import java.util.ArrayList;

/** Native ads: the app draws them and reports shows and clicks on the ad data. */
public class NativeAd {
    private final Stage stage;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        stage = new Stage(context, posId);
        this.listener = listener;
    }

    public void loadAd() {
        stage.request(answer -> {
            if (answer.error == null) {
                listener.onAdSuccess(new ArrayList<INativeAdData>(answer.ads));
            } else if (answer.adError) {
                listener.onAdError(answer.error, answer.ads.isEmpty() ? null : answer.ads.get(0));
            } else {
                listener.onAdFailed(answer.error);
            }
        });
    }

    public void destroyAd() {
        stage.destroy();
    }
}
