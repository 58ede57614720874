/*
 * Loads an Oppo rewarded video with a 3000 ms fetch timeout, signals onReady once it is available
 * and plays it when show is called. If loading or playback fails it hands off to
 * OppoPretendVideoContainer, which then reports to the same VideoADListener. playCompleted links
 * the onReward and onVideoPlayClose callbacks, so closing the video reports onNoReward only when
 * no reward came first. destroy tears down both the video ad and any fallback container.
 */
package com.callevex.video.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;
import com.callevex.entry.AdIdModel;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.video.common.LogUtils;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoContainerImpl;

public class OppoRewardVideoContainer extends VideoContainerImpl {
    /**
     * Video ad from the latest load; null before loading and after destroy.
     */
    private RewardVideoAd rewardVideoAD;
    /**
     * Set by onReward; cleared at each load so an earlier reward does not carry over.
     */
    private boolean playCompleted = false;
    /**
     * Fallback splash-based container, created only after a load or playback failure.
     */
    private OppoPretendVideoContainer oppoPretendVideoContainer;

    @Override
    public void show() {
        // Calls before the ad exists or after destroy are ignored.
        if (rewardVideoAD != null) {
            rewardVideoAD.showAd();
        }
    }

    @Override
    public void destroy() {
        // The fallback is destroyed too, so a reload stops any pretend ad still pending.
        if (oppoPretendVideoContainer != null) {
            oppoPretendVideoContainer.destroy();
        }
        if (rewardVideoAD != null) {
            rewardVideoAD.destroyAd();
        }
        rewardVideoAD = null;
    }

    @Override
    public void loadVideoAD(final Activity activity, final VideoADListener videoADListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
            if (videoADListener != null) {
                videoADListener.onNoReward();
            }
            return;
        }
        destroy();
        AdIdModel idModel = MySDK.getIdModel(PChannel.TAG_OPPO);
        String awardid = idModel.getAwardid();
        // Reset before the new ad exists, since its callbacks read this flag.
        playCompleted = false;
        rewardVideoAD = new RewardVideoAd(activity, awardid, new IRewardVideoAdListener() {

            @Override
            public void onAdSuccess() {
                if (videoADListener != null) {
                    videoADListener.onReady();
                }
            }

            @Override
            public void onAdFailed(String s) {
                LogUtils.log("视频广告加载失败onAdFailed", s);
                // Instead of reporting failure, the same listener is passed to the fallback
                // container, which decides reward or no reward itself.
                loadPretendVideo(activity, videoADListener);
            }

            @Override
            public void onAdClick(long l) {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayComplete() {

            }

            @Override
            public void onVideoPlayError(String s) {
                // Playback errors take the same fallback path as load failures.
                loadPretendVideo(activity, videoADListener);
            }

            @Override
            public void onVideoPlayClose(long l) {
                // A close after onReward sends nothing more; a close without it sends onNoReward.
                if (!playCompleted && videoADListener != null) {
                    videoADListener.onNoReward();
                }
            }

            @Override
            public void onReward(Object... objects) {
                // Set before notifying, so a close arriving afterwards sees the reward and stays
                // silent.
                playCompleted = true;
                if (videoADListener != null) {
                    videoADListener.onReward();
                }
            }

            @Override
            public void onLandingPageOpen() {

            }

            @Override
            public void onLandingPageClose() {

            }

        });
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder()
                .setFetchTimeout(3000)
                .build();
        // The load's outcome comes asynchronously through the listener above.
        rewardVideoAD.loadAd(rewardVideoAdParams);
    }


    /**
     * 显示伪装视频广告
     *
     * @param activity
     * @param videoADListener
     */
    private void loadPretendVideo(Activity activity, VideoADListener videoADListener) {
        // Any earlier fallback is torn down so only one pretend ad is active per container.
        if (oppoPretendVideoContainer != null) {
            oppoPretendVideoContainer.destroy();
        }
        oppoPretendVideoContainer = new OppoPretendVideoContainer();
        oppoPretendVideoContainer.loadVideoAD(activity, videoADListener);
    }
}
