// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.NativeAdSize;

import java.util.ArrayList;
import java.util.List;

/** Template ads: ready-made views, one per served ad. */
public class NativeTempletAd {
    private final Stage stage;
    private final INativeTempletAdListener listener;
    private final List<TempletView> views = new ArrayList<>();

    /**
     * The size argument is dropped here, and the view takes whatever layout it is given, whereas
     * the real SDK renders the template at the requested size.
     */
    public NativeTempletAd(Activity activity, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        stage = new Stage(activity, posId);
        this.listener = listener;
    }

    public void loadAd() {
        stage.request(answer -> {
            if (answer.error != null) {
                listener.onAdFailed(answer.error);
                return;
            }
            List<INativeTempletAdView> list = new ArrayList<>();
            for (StandIn.Ad ad : answer.ads) {
                TempletView view = new TempletView(ad);
                views.add(view);
                list.add(view);
            }
            listener.onAdSuccess(list);
        });
    }

    /** Destroys the ad and every view it gave. */
    public void destroyAd() {
        stage.destroy();
        for (TempletView view : views) {
            view.destroy();
        }
        views.clear();
    }

    private class TempletView implements INativeTempletAdView {
        private final StandIn.Ad ad;
        private final Stage own = new Stage(stage.context, stage.posId);
        private final FrameLayout adView;

        TempletView(StandIn.Ad ad) {
            this.ad = ad;
            adView = own.view(Stage.text(ad.getTitle(), ad.getDesc()), () -> {
                ad.onAdClick(getAdView());
                listener.onAdClick(this);
            }, () -> listener.onAdClose(this));
        }

        @Override
        public View getAdView() {
            return adView;
        }

        /** Posts onRenderSuccess then onAdShow, or onRenderFailed for a failing ad. */
        @Override
        public void render() {
            own.post(() -> {
                if (ad.getFailing() != null) {
                    listener.onRenderFailed(new NativeAdError(10002, ad.getFailing()), this);
                    return;
                }
                listener.onRenderSuccess(this);
                ad.onAdShow(adView);
                listener.onAdShow(this);
            }, 0);
        }

        @Override
        public void destroy() {
            own.destroy();
            Stage.remove(adView);
        }
    }
}
