/*
 * Serves banner and rewarded-video ads through the OPPO ad SDK and records each step with
 * RecordAd. init must run first, because it initialises the SDK, creates the shared banner
 * container and builds one RewardVideoAd with this object as its listener. That listener is why
 * the IRewardVideoAdListener methods below receive that ad's events. Banners use the same
 * failure-code retry scheme as OppoSdkNat, with delayed reloads on a shared Handler. showSpot
 * plays the video when it is ready and otherwise only starts a load, so a later call is needed to
 * show it.
 */
package com.callevex.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.RewardVideoAd;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IRewardVideoAdListener;
import com.oppo.mobad.api.params.RewardVideoAdParams;
import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

@SuppressLint("NewApi")
public class OppoSdkVideo implements ISdk,IRewardVideoAdListener {
    private Activity mAct;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static OppoSdkVideo oppo;
    private BannerAd bannerAd;
    private AdIdModel ai;

    private SplashAd mSplashAd;
    /**
     * Built once in init and reused for every load and show; loadSpot and showSpot throw if init
     * has not run.
     */
    private RewardVideoAd mRewardVideoAd;
    private OppoSdkVideo() {

    }
    public static OppoSdkVideo getInstance() {
        if (oppo == null)
            oppo = new OppoSdkVideo();

        return oppo;
    }
    @Override
    public void init(Activity mAct) {
        this.mAct = mAct;
        ai = MySDK.getIdModel(PChannel.TAG_OPPO);
        InitParams initParams = new InitParams.Builder().setDebug(false).build();
        MobAdManager.getInstance().init(mAct, ai.getAppid(), initParams);
        bannerLayout=new RelativeLayout(mAct);
        bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this makes the class itself the listener for all video events of this ad.
        mRewardVideoAd = new RewardVideoAd(mAct, ai.getAwardid(), this);
        log("init spot award :"+ai.getAwardid());
    }

    @Override
    public void onVideoPlayStart() {
        // Video events are recorded as SpotVideo, the same type loadSpot uses for its request.
        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.show);
    }

    @Override
    public void onVideoPlayComplete() {

    }

    @Override
    public void onAdSuccess() {
        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.ready);
    }

    @Override
    public void onAdFailed(String msg) {
        // A failed load is only logged and recorded and is not retried; the next showSpot call
        // starts a new load.
        log("spot video onAdFailed:"+msg);
        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.fail);
    }

    /**
     * No reward is granted here; the reward, completion, close, error and landing-page callbacks
     * are empty, and only start, ready, failure and click are recorded.
     */
    @Override
    public void onReward(Object... objects) {

    }

    @Override
    public void onVideoPlayClose(long l) {

    }

    @Override
    public void onVideoPlayError(String s) {

    }

    @Override
    public void onAdClick(long l) {
        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.click);
    }

    @Override
    public void onLandingPageOpen() {

    }

    @Override
    public void onLandingPageClose() {

    }
    static void log(String str) {
        Log.d("Oppo-my", str);
    }
    RelativeLayout bannerLayout;
    boolean close;

    /**
     * Failure count reset by showBanner and by the ready, close and click callbacks.
     */
    int bannerLoad=0;
    int bannerMaxLoad=0;
    /**
     * When the last retry was scheduled.
     */
    long btimes=0;
    @Override
    public void showBanner(final ViewGroup layout) {
        times=System.currentTimeMillis();
        String codesParam = Configure.getConfigParams(mAct, "codes");
        String[] configuredCodes = codesParam.split(",");
        // Needs at least two comma-separated codes to replace the defaults, e.g. "1013,1003"; a
        // single entry is ignored.
        if (configuredCodes.length > 1) {
            codes = configuredCodes;
        }

        // Records the first request; each retry records its own request in bannerRun.
        RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        int max = Configure.getInt(mAct,"bMaxLaod");
        // Trace: with bMaxLaod unset or 0 the limit is 5, so the sixth consecutive failure is the
        // first that does not retry.
        bannerMaxLoad=max>0?max:5;
        bannerLoad=0;

        AdIdModel ai=MySDK.getIdModel(PChannel.TAG_OPPO);
        // Each call builds a fresh BannerAd, so the one from an earlier call is released first.
        if(bannerAd != null) {
            bannerAd.setAdListener(null);
            bannerAd.destroyAd();
        }
        bannerAd =  new BannerAd(mAct, ai.getBid());
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdShow() {
                log("banner onAdShow");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.show);
            }
            @Override
            public void onAdReady() {
                log("banner onAdReady");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.ready);
                bannerLoad=0;
            }
            @Override
            public void onAdFailed(String s) {
                log("banner onAdFailed:"+s+"  " + bannerLoad);
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.fail);
                bannerLoad++;
                if(bannerLoad>bannerMaxLoad){
                    return;
                }
                boolean listed=false;
                // The failure message must contain a listed code as a substring; other failures
                // are recorded but not retried.
                for(String code:codes){
                    int index=s.indexOf(code);
                    if(index!=-1){
                        listed=true;break;
                    }
                }
                if(listed){
                    // At most one retry is scheduled per 7000 ms window, and each fires 8000 ms
                    // later.
                    if(System.currentTimeMillis()-btimes>7000){ //大于7秒
                        btimes=System.currentTimeMillis();
                        ayncLoadBanner(8000);
                    }
                }
            }
            @Override
            public void onAdClose() {
                // Unlike the other banner callbacks, a close is only logged, not recorded.
                log("banner onAdClose");
                bannerLoad=0;
            }
            @Override
            public void onAdClick() {
                log("banner onAdClick");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.click);
                bannerLoad=0;
            }
        });
        View adView = bannerAd.getAdView();
        log("show banner");
        if(adView!=null) {
            // Both containers are emptied and bannerLayout is detached from any previous parent,
            // since addView rejects a view that already has one.
            bannerLayout.removeAllViews();
            layout.removeAllViews();
            if (bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }
            try {
                // The layout params put the banner at the bottom centre; exceptions while adding
                // are swallowed and the banner stays off screen.
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                param.bottomMargin = 0;

                param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                bannerLayout.addView(adView);
                layout.addView(bannerLayout, param);
            } catch (Exception e) {
            }
        }
        // Runs even when getAdView returned null.
        bannerAd.loadAd();
    }
    /**
     * Posts to the Looper of the thread that first called getInstance.
     */
    Handler handler=new Handler();
    Runnable bannerRun=new Runnable() {
        @Override
        public void run() {
            // A retry that fires after onDestory finds bannerAd null and does nothing.
            if(bannerAd==null)return;
            bannerAd.loadAd();
            RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        }
    };
    public void ayncLoadBanner(long time){
        handler.postDelayed(bannerRun, time);
    }
    @Override
    public void closeBanner(ViewGroup layout) {
        // With no listener, later failures cannot schedule retries, and removeCallbacks drops any
        // retry already posted.
        if(bannerAd!=null)
            bannerAd.setAdListener(null);
        handler.removeCallbacks(bannerRun);
        bannerLayout.removeAllViews();
        layout.removeAllViews();
    }

    @Override
    public void showSplash(ViewGroup adsParent) {
        log("====showSplash");
        // The splash ad is shown by a separate activity; adsParent is not used.
        mAct.startActivity(new Intent(mAct,OppoSplash.class));
    }
    /**
     * Default codes that make a banner failure eligible for a retry.
     */
    String[] codes={"1005","1013","1003"};
    boolean isReady=false;
    boolean isLoadShow=false;

    @Override
    public void loadSpot() {
       countLoad=0;
        // Each request waits up to 3000 ms for an ad; the result arrives through onAdSuccess or
        // onAdFailed.
        RewardVideoAdParams rewardVideoAdParams = new RewardVideoAdParams.Builder().setFetchTimeout(3000L).build();
        mRewardVideoAd.loadAd(rewardVideoAdParams);
        RecordAd.record(mAct, RecordAd.Type.SpotVideo, RecordAd.Action.req);
        log("请求加载视频广告.");

    }
    int countLoad=0;
    int spotMaxLoad=10;
    long stimes=0;
    long times=0;
    @Override
    public void showSpot(final ViewGroup viewGroup) {
        times=System.currentTimeMillis();
        log("show spot_video");
        // Does not wait for the load: an ad that is not ready only triggers loadSpot, and this
        // call shows nothing.
        if(mRewardVideoAd.isReady()) {
            mRewardVideoAd.showAd();
            log("播放视频广告.");
        } else {
            loadSpot();
        }
    }

    @Override
    public void onDestory() {
        // All release steps share one try block, so an exception in an earlier step skips the
        // later ones and the SDK exit.
        try {
            if (bannerAd != null) {
                bannerAd.destroyAd();
                bannerAd = null;
                handler.removeCallbacks(bannerRun);
            }
            if (mSplashAd != null) {
                mSplashAd.destroyAd();
                mSplashAd = null;
            }
            if (mRewardVideoAd != null) {
                mRewardVideoAd.destroyAd();
            }
            MobAdManager.getInstance().exit(mAct);
        }catch (Exception e){

        }
    }
   /**
    * Clears view at once, or 5 seconds later through an untracked Handler post when isDelay is
    * true.
    */
   public void removeAd(final ViewGroup view,boolean isDelay){
       log("removeAd splashad isDelay:" + isDelay);
       if (!isDelay) {
           view.removeAllViews();
       } else {
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   view.removeAllViews();
               }
           }, 5 * 1000);
       }
   }
}
