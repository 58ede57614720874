/*
 * Stands in for a rewarded video using an Oppo splash ad, deciding the reward from what the user
 * does. A click rewards at once; otherwise a dismissal at least three seconds after the ad
 * appeared rewards, and a shorter one reports no reward. loadVideoAD resets state and builds the
 * SplashAd, after which its listener callbacks drive the VideoADListener. The rewarded flag and
 * currTime are shared by those callbacks, so a click followed by a dismissal still produces only
 * one onReward.
 */
package com.callevex.video.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.callevex.entry.AdIdModel;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.video.common.ToastUtils;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.common.VideoContainerImpl;

public class OppoPretendVideoContainer extends VideoContainerImpl {
    /**
     * Current splash ad; nulled by destroy.
     */
    private SplashAd splashAd;
    /**
     * Wall-clock millis when the ad was last shown; not reset by loadVideoAD.
     */
    private long currTime = 0;
    /**
     * Set by the first click so later clicks and the dismissal do not reward again; cleared on
     * each load.
     */
    private boolean rewarded = false;

    /**
     * Does nothing; no display step is triggered from here for this container.
     */
    @Override
    public void show() {
    }

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroyAd();
        }
        splashAd = null;
    }

    @Override
    public void loadVideoAD(final Activity activity, final VideoADListener videoADListener) {
        // On API 23 and above, missing either permission ends the load with onNoReward after
        // firing the permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
            if (videoADListener != null) {
                videoADListener.onNoReward();
            }
            return;
        }
        destroy();
        // Without this reset, a click from a previous ad would suppress the reward logic on
        // dismissal.
        rewarded = false;
        AdIdModel idModel = MySDK.getIdModel(PChannel.TAG_OPPO);
        String spsid = idModel.getSpsid();
        // Waits at most 3000 ms for the ad, skips the default page and shows a hint text telling
        // the user a click earns the incentive.
        SplashAdParams splashAdParams = new SplashAdParams.Builder()
                .setFetchTimeout(3000)
                .setShowPreLoadPage(false)//设置应用的默认页
                .setDesc("点击广告可获取激励")
                .build();

        splashAd = new SplashAd(activity, spsid, new ISplashAdListener() {

            @Override
            public void onAdFailed(String s) {
                Log.e("oppoAD", "oppo开屏广告伪装视频加载失败" + s);
                if (videoADListener != null) {
                    videoADListener.onNoReward();
                }
            }

            @Override
            public void onAdShow() {
                currTime = System.currentTimeMillis();
                ToastUtils.showToast(activity, "点击广告可获取奖励");
            }

            @Override
            public void onAdClick() {
                // Only the first click rewards; the flag blocks both repeat clicks and the
                // dismissal path.
                if (videoADListener != null && !rewarded) {
                    rewarded = true;
                    videoADListener.onReward();
                }
            }

            @Override
            public void onAdDismissed() {
                // The splash ad is released before the outcome is decided.
                destroy();
                // A click has rewarded already.
                if (rewarded) {
                    return;
                }
                // Shown at 10000 ms and dismissed at 13500 gives 3500 ≥ 3000, so onReward;
                // dismissed at 12000 gives 2000, so onNoReward plus a hint toast. If onAdShow
                // never ran, currTime still holds 0 or an older show time, so the difference is
                // large.
                if (System.currentTimeMillis() - currTime >= 1000 * 3) {
                    if (videoADListener != null) {
                        videoADListener.onReward();
                    }
                } else {
                    if (videoADListener != null) {
                        videoADListener.onNoReward();
                        ToastUtils.showToast(activity, "点击广告可获取奖励");
                    }
                }
            }
        }, splashAdParams);

    }
}
