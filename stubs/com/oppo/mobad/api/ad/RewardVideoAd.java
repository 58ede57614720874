// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.oppo.mobad.api.StandIn;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.RewardVideoAdParams;

/**
 * A reward video: plays {@link StandIn#VIDEO_MILLIS} over the activity, then completes, rewards
 * and closes; closed earlier it gives no reward.
 */
public class RewardVideoAd {
    private final Stage stage;
    private final IRewardVideoAdListener listener;
    private StandIn.Ad loaded;
    private FrameLayout shown;
    private Runnable timer;
    private long startedAt;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        stage = new Stage(context, posId);
        this.listener = listener;
    }

    /**
     * The params are ignored, so their fetch timeout never applies, unlike the real SDK, which
     * limits the fetch by it. The answer comes from the StandIn table.
     */
    public void loadAd(RewardVideoAdParams params) {
        stage.request(answer -> {
            NativeAdError error = Stage.failure(answer);
            loaded = error == null ? answer.ads.get(0) : null;
            if (error != null) {
                listener.onAdFailed(error.toString());
            } else {
                listener.onAdSuccess();
            }
        });
    }

    public boolean isReady() {
        return loaded != null && shown == null;
    }

    /** Plays the loaded video; needs an Activity context (else onVideoPlayError). */
    public void showAd() {
        if (!isReady()) {
            return;
        }
        final StandIn.Ad ad = loaded;
        loaded = null;
        final String failure = ad.getFailing() != null ? ad.getFailing()
                : stage.context instanceof Activity ? null : "showAd needs an Activity";
        if (failure != null) {
            stage.post(() -> listener.onVideoPlayError(failure), 0);
            return;
        }
        // No video plays. A text view stands over the activity for StandIn.VIDEO_MILLIS and then
        // completes and rewards, where the real SDK plays the fetched video.
        startedAt = SystemClock.uptimeMillis();
        shown = stage.view(Stage.text(ad.getTitle(), ad.getDesc()), () -> {
            ad.onAdClick(shown);
            listener.onAdClick(SystemClock.uptimeMillis() - startedAt);
        }, () -> close(SystemClock.uptimeMillis() - startedAt));
        stage.addToDecor(shown);
        ad.onAdShow(shown);
        stage.post(listener::onVideoPlayStart, 0);
        timer = stage.post(() -> {
            listener.onVideoPlayComplete();
            listener.onReward();
            close(StandIn.VIDEO_MILLIS);
        }, StandIn.VIDEO_MILLIS);
    }

    private void close(long played) {
        stage.cancel(timer);
        Stage.remove(shown);
        shown = null;
        listener.onVideoPlayClose(played);
    }

    public void destroyAd() {
        stage.destroy();
        Stage.remove(shown);
        shown = null;
        loaded = null;
    }
}
