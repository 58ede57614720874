/*
 * Serves banner and interstitial ads for one activity through the OPPO ad SDK, and reports each ad
 * event as a Umeng game event. init must run first, because it initialises the SDK, the fallback
 * interstitial provider and the shared banner container that showBanner and closeBanner use. A
 * banner failure whose message contains one of the configured codes schedules a delayed reload on
 * the shared Handler. The number of retries is capped by a failure count that showBanner resets.
 * Interstitials load a native container and hand over to OppoSdkN when that load fails.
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
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.callevex.entry.AdIdModel;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.oppo.OppoNative2InterContainer;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.umeng.analytics.game.UMGameAgent;

@SuppressLint("NewApi")
public class OppoSdkNat implements ISdk {
    private Activity mAct;
    /**
     * Single shared instance; every callback and delayed reload reads its state from this object.
     */
    private static OppoSdkNat oppo;
    private BannerAd bannerAd;
    private AdIdModel ai;

    private SplashAd mSplashAd;
    boolean isAdCount=true;
    private OppoSdkNat() {

    }
    /**
     * Lazily creates the instance on first call and returns the same object afterwards.
     */
    public static OppoSdkNat getInstance() {
        if (oppo == null)
            oppo = new OppoSdkNat();

        return oppo;
    }
    @Override
    public void init(Activity mAct) {
        // Kept for later calls, because showBanner, showSpot and the ad callbacks all read mAct.
        this.mAct = mAct;
        ai = MySDK.getIdModel(PChannel.TAG_OPPO);
        InitParams initParams = new InitParams.Builder().setDebug(false).build();
        MobAdManager.getInstance().init(mAct, ai.getAppid(), initParams);
        isAdCount = Configure.isOpen(mAct, "isAdCount");
        // showSpotFull falls back to OppoSdkN's interstitial, which needs its own init.
        OppoSdkN.getInstance().init(mAct);
        // The container is created once and reused by every showBanner call, so showBanner and
        // closeBanner throw a NullPointerException if init has not run.
        bannerLayout=new RelativeLayout(mAct);
        bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    }
    static void log(String str) {
        Log.d("Opponat-my", str);
    }
    /**
     * All ad lifecycle reporting in this class goes through here, with the action string as the
     * event id.
     */
    public void showAdCount(String action) {
        UMGameAgent.onEvent(mAct, action);
    }

    RelativeLayout bannerLayout;
    boolean close;

    /**
     * Consecutive banner failures, reset by showBanner and by the ready, close and click
     * callbacks.
     */
    int bannerLoad=0;
    int bannerMaxLoad=0;
    /**
     * Time the last retry was scheduled; starts at 0, so the first qualifying failure always
     * passes the 7-second check.
     */
    long btimes=0;
    @Override
    public void showBanner(final ViewGroup layout) {
        times=System.currentTimeMillis();
        isAdCount = Configure.isOpen(mAct, "isAdCount");
        String codesParam = Configure.getConfigParams(mAct, "codes");
        String[] configuredCodes = codesParam.split(",");
        // A configured list replaces the default codes only when it has two or more
        // comma-separated entries, e.g. "1005" alone keeps the three defaults while "1005,2001"
        // replaces them.
        if (configuredCodes.length > 1) {
            codes = configuredCodes;
        }

        showAdCount("ad_banner_start");
        int max = Configure.getInt(mAct,"bMaxLaod");
        // Trace: if bMaxLaod is 3, failures 1 to 3 may retry and the fourth stops; if it is 0,
        // negative or unset, the limit is 5.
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
                showAdCount("ad_banner_finish");
            }
            @Override
            public void onAdReady() {
                log("banner onAdReady");
                showAdCount("ad_banner_ready");
                bannerLoad=0;
            }
            @Override
            public void onAdFailed(String s) {
                log("banner onAdFailed:"+s+"  " + bannerLoad);
                showAdCount("ad_banner_fail");
                bannerLoad++;
                // Past the limit no reload is scheduled until showBanner or a ready, close or
                // click callback resets the count.
                if(bannerLoad>bannerMaxLoad){
                    return;
                }
                boolean listed=false;
                // Only failures whose message contains a listed code as a substring are retried;
                // other failures are reported and nothing more happens.
                for(String code:codes){
                    int index=s.indexOf(code);
                    if(index!=-1){
                        listed=true;break;
                    }
                }
                if(listed){
                    // e.g. failures at 0 s and 3 s schedule only one reload, which fires at 8 s,
                    // because 3000 ms is not more than 7000.
                    if(System.currentTimeMillis()-btimes>7000){ //大于7秒
                        btimes=System.currentTimeMillis();
                        ayncLoadBanner(8000);
                    }
                }
            }
            @Override
            public void onAdClose() {
                showAdCount("ad_banner_close");
                log("banner onAdClose");
                bannerLoad=0;
            }
            @Override
            public void onAdClick() {
                log("banner onAdClick");
                showAdCount("ad_banner_click");
                bannerLoad=0;
            }
        });
        // If getAdView returns null nothing is attached, but loadAd below still runs.
        View adView = bannerAd.getAdView();
        log("show banner");
        if(adView!=null) {
            bannerLayout.removeAllViews();
            layout.removeAllViews();
            // A View can have only one parent, so the reused container is detached from wherever
            // an earlier call added it.
            if (bannerLayout.getParent() != null) {
                ((ViewGroup) bannerLayout.getParent()).removeView(bannerLayout);
            }
            try {
                // FrameLayout params pin the banner to the bottom centre of layout; an exception
                // while adding is swallowed and leaves the banner off screen.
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
        bannerAd.loadAd();
    }
    /**
     * Created with the singleton, so it posts to that thread's Looper, and the first getInstance
     * call must come from a thread that has one.
     */
    Handler handler=new Handler();
    Runnable bannerRun=new Runnable() {
        @Override
        public void run() {
            // onDestory nulls bannerAd, so a retry that fires after it does nothing.
            if(bannerAd==null)return;
            bannerAd.loadAd();
            showAdCount("ad_banner_request");
        }
    };
    public void ayncLoadBanner(long time){
        // Posts are not deduplicated; closeBanner and onDestory drop every pending one with
        // removeCallbacks.
        handler.postDelayed(bannerRun, time);
    }
    @Override
    public void closeBanner(ViewGroup layout) {
        // Detaching the listener stops failures from scheduling further retries, and a retry
        // already posted is removed.
        if(bannerAd!=null)
            bannerAd.setAdListener(null);
        handler.removeCallbacks(bannerRun);
        bannerLayout.removeAllViews();
        layout.removeAllViews();
    }

    @Override
    public void showSplash(ViewGroup adsParent) {
        log("====showSplash");
        // The splash runs in its own OppoSplash activity, and adsParent is not used.
        mAct.startActivity(new Intent(mAct,OppoSplash.class));
    }
    /**
     * Default failure codes that make a banner failure eligible for a retry.
     */
    String[] codes={"1005","1013","1003"};
    boolean isReady=false;
    boolean isLoadShow=false;
    boolean showSpotFull = false;

    int countLoad=0;
    int spotMaxLoad=10;
    long times=0;
    @Override
    public void loadSpot() {
       // Only resets the counter; the interstitial is requested inside showSpot.
       countLoad=0;
    }
    @Override
    public void showSpot(final ViewGroup viewGroup) {
        this.viewGroup=viewGroup;
        times=System.currentTimeMillis();
        log("show spot_native");
        try {
            // Exceptions from clearing are ignored so that the ad request still goes ahead.
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
        } catch (Exception e) {

        }
        showSpotFull(viewGroup);
    }
    ViewGroup viewGroup;
    void showSpotFull(final ViewGroup viewGroup) {
        // A new container on each call; the listener captures it so that the success path shows
        // the same object that loaded.
        final OppoNative2InterContainer oppoNative2InterContainer = new OppoNative2InterContainer(mAct);
        oppoNative2InterContainer.loadNativeAD(mAct, 1f, 1f, new ADLoadListener() {
            @Override
            public void onADLoadSuccess() {
                log("onADLoadSuccess");
                oppoNative2InterContainer.show();
            }

            @Override
            public void onADLoadFail(String msg) {
                log("onADLoadFail:"+msg);
                // fall back to the other OPPO interstitial implementation
                OppoSdkN.getInstance().showSpot(viewGroup);
            }
        });
    }

    @Override
    public void onDestory() {
        // All release steps share one try block, so an exception in an earlier step skips the
        // later ones, including the SDK exit.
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
            MobAdManager.getInstance().exit(mAct);
        }catch (Exception e){

        }
    }
   /**
    * With isDelay true the view is cleared after 5 seconds, otherwise at once.
    */
   public void removeAd(final ViewGroup view,boolean isDelay){
       log("removeAd splashad isDelay:" + isDelay);
       if (!isDelay) {
           view.removeAllViews();
       } else {
           // A fresh Handler on the calling thread; this post is not kept, so it cannot be
           // cancelled and clears view even if view is reused within the 5 seconds.
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   view.removeAllViews();
               }
           }, 5 * 1000);
       }
   }
}
