/*
 * Drives banner, splash and interstitial ads for one activity through the OPPO MobAdManager SDK,
 * as a singleton created on first use. init must run first: it stores the activity and the OPPO ID
 * model and builds the banner holder that later calls touch. Banner and interstitial failures
 * whose message contains one of the codes are retried by posting bannerRun or spotRun on a shared
 * Handler. Each retry path has a failure counter and a minimum gap. Requests, readiness, shows,
 * failures and clicks are reported to RecordAd.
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

import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.BannerAd;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.IBannerAdListener;
import com.oppo.mobad.api.listener.IInterstitialAdListener;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.util.Utils;

@SuppressLint("NewApi")
public class OppoSdkN implements ISdk {


    private static OppoSdkN oppo;
    private InterstitialAd iad;
    private BannerAd bannerAd;

    private OppoSdkN() {

    }


    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static OppoSdkN getInstance() {
        if (oppo == null) {
            oppo = new OppoSdkN();
        }

        return oppo;
    }


    private Activity mAct;
    private AdIdModel ai;

    @Override
    public void init(Activity ctx) {

        mAct = ctx;

        // ai is read once here and used by loadSpot for the interstitial id. showBanner and
        // showSplash fetch the ID model again themselves.
        ai = MySDK.getIdModel(PChannel.TAG_OPPO);

        MobAdManager.getInstance().init(mAct, ai.getAppid());

        bannerLayout = new RelativeLayout(mAct);
        bannerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    }


    static void log(String msg) {
        Log.d("Oppo-my", msg);
    }

    RelativeLayout bannerLayout;
    /**
     * bannerLoad counts banner failures since the last ready, close or click. Once it exceeds
     * bannerMaxLoad, no more retries are scheduled.
     */
    int bannerLoad = 0;
    int bannerMaxLoad = 0;
    /**
     * btimes holds when the last banner retry was scheduled, keeping retries at least 7 s apart.
     */
    long btimes = 0;
    /**
     * isBannerShow makes repeated showBanner calls return until closeBanner clears it.
     */
    boolean isBannerShow = false;
    /**
     * Built with the instance, so the posted runnables run on the looper of the thread that first
     * called getInstance.
     */
    Handler handler = new Handler();

    @Override
    public void showBanner(final ViewGroup layout) {
        if (isBannerShow)
            return;

        isBannerShow = true;

        // times is shared with the interstitial code, so a loadSpot within 3 s of showing a banner
        // skips its load.
        times = System.currentTimeMillis();

        String codesParam = Configure.getConfigParams(mAct, "codes");
        String[] configuredCodes = codesParam.split(",");
        // The configured list replaces the default only with two or more entries. An empty value
        // or a single code such as "1005" splits to one element and keeps the default three. The
        // same codes also govern interstitial retries.
        if (configuredCodes.length > 1) {
            codes = configuredCodes;
        }

        RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        // A non-positive bMaxLaod value falls back to a limit of 5.
        int max = Configure.getInt(mAct, "bMaxLaod");
        bannerMaxLoad = max <= 0 ? 5 : max;
        bannerLoad = 0;
        AdIdModel idModel = MySDK.getIdModel(PChannel.TAG_OPPO);
        // A fresh BannerAd is built on every showBanner, replacing the field that bannerRun and
        // closeBanner use.
        bannerAd = new BannerAd(mAct, idModel.getBid());
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdShow() {
                // 广告曝光
                log("banner onAdShow");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.show);
            }

            @Override
            public void onAdReady() {
                // 广告物料准备完成
                log("banner onAdReady");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.ready);
                // A successful load resets the failure count, so the retry budget starts over.
                bannerLoad = 0;

                bannerLayout.removeAllViews();
                layout.removeAllViews();
                try {

                    FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rl.bottomMargin = 0;
                    rl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    layout.addView(bannerAd.getAdView(), rl);
                } catch (Exception e) {
                    log("show banner err:" + e);
                }
                // Schedules the next load 15 s after each ready, so the banner keeps refreshing
                // until closeBanner removes bannerRun.
                ayncLoadBanner(15000);
            }

            @Override
            public void onAdFailed(String msg) {
                // 广告请求失败
                log("banner onAdFailed:" + msg + "  " + bannerLoad);
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.fail);
                // With the default limit of 5, failures one to five may retry and the sixth
                // returns here.
                bannerLoad++;


                if (bannerLoad > bannerMaxLoad)
                    return;


                // A retry happens only if the message contains one of the codes. For example, a
                // message holding 1013 that arrives more than 7 s after the last retry schedules a
                // load in 8 s. One arriving within 7 s just leaves the loop.
                for (String s : codes) {
                    if (msg.indexOf(s) != -1) {
                        if (System.currentTimeMillis() - btimes > 7000) {
                            btimes = System.currentTimeMillis();
                            ayncLoadBanner(8000);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onAdClose() {
                // 广告被关闭
                log("banner onAdClose");
                // Closing the banner resets the failure count, as ready and click do.
                bannerLoad = 0;
            }

            @Override
            public void onAdClick() {
                // 广告被点击
                log("banner onAdClick");
                RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.click);
                bannerLoad = 0;
            }
        });


        // The view is attached before loadAd. onAdReady later clears the caller's layout and
        // attaches it again.
        final View bannerView = bannerAd.getAdView();

        // 把bannerView添加到UI树中
        log("show banner");
        if (bannerView != null) {
            bannerLayout.removeAllViews();
            layout.removeAllViews();
            try {

                FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.bottomMargin = 0;
                rl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layout.addView(bannerView, rl);
            } catch (Exception e) {
                log("show banner err:" + e);
            }
        }


        // Starts the first request. Later loads come only from bannerRun, either the 15 s refresh
        // or a failure retry.
        bannerAd.loadAd();

    }

    /**
     * Both helpers post the shared runnables, so one removeCallbacks on spotRun or bannerRun
     * cancels every pending post of it.
     */
    private void ayncLoadSpot(long delay) {
        handler.postDelayed(spotRun, delay);
    }

    private void ayncLoadBanner(long delay) {
        handler.postDelayed(bannerRun, delay);
    }

    @Override
    public void closeBanner(ViewGroup layout) {
        log("banner closeBanner");
        if (bannerAd != null) {
            // The listener is cleared before destroying, so late callbacks don't touch a released
            // ad.
            bannerAd.setAdListener(null);
            bannerAd.destroyAd();
            bannerAd = null;
        }
        // A pending refresh or retry would otherwise load the next banner shown.
        handler.removeCallbacks(bannerRun);
        // Clearing the flag lets the next showBanner build a new BannerAd and start over.
        isBannerShow = false;
        bannerLayout.removeAllViews();
        layout.removeAllViews();
    }

    @Override
    public void showSplash(final ViewGroup layout) {
        log("====showSplash");
        // Starts OppoSplash and then also requests a splash ad against mAct with the splash id.
        mAct.startActivity(new Intent(mAct, OppoSplash.class));
        String name = Utils.getString(mAct,
                Utils.getStringId(mAct, "app_name"));
        try {
            RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.req);
            // The title is the app_name string resource, and the fetch timeout is set to 3000.
            SplashAdParams params = new SplashAdParams.Builder().setFetchTimeout(3000).setTitle(name).setDesc("经典趣味休闲小游戏").build();
            mSplashAd = new SplashAd(mAct, MySDK.getIdModel(PChannel.TAG_OPPO).getSpsid(), new ISplashAdListener() {
                @Override
                public void onAdShow() {
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.show);
                }

                @Override
                public void onAdFailed(String msg) {
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.fail);
                    // A failure, a dismissal or an exception while building the ad all end in
                    // destroySplash.
                    destroySplash();
                }

                @Override
                public void onAdClick() {
                    // 广告被点击
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.click);
                }

                @Override
                public void onAdDismissed() {
                    // 广告关闭
                    destroySplash();
                }
            }, params);

        } catch (Exception e) {
            destroySplash();
        }
    }

    /**
     * Ignores errors from destroyAd and always nulls the field, so repeated calls are harmless.
     */
    public void destroySplash() {
        if (mSplashAd != null) {
            try {
                mSplashAd.destroyAd();
            } catch (Exception e) {
            }
        }
        mSplashAd = null;

    }

    private SplashAd mSplashAd;
    boolean close;

    /**
     * isReady is set by onAdReady and cleared on show or failure, so showSpot can display at once.
     */
    private boolean isReady = false;
    /**
     * isLoadShow asks onAdReady to display the ad once it loads. Only showSpot sets it, and
     * preloads and retries clear it.
     */
    private boolean isLoadShow = false;
    /**
     * countLoad counts interstitial failures. spotMaxLoad starts at 10 and is replaced from
     * sMaxLaod, or 5 when that is non-positive, only in showSpot's not-ready branch.
     */
    int countLoad = 0;
    int spotMaxLoad = 10;
    /**
     * stimes keeps interstitial retries at least 800 ms apart.
     */
    long stimes = 0;
    /**
     * times is stamped by showBanner and showSpot. loadSpot loads only when more than 3 s have
     * passed since then.
     */
    long times = 0;

    // 加载插屏
    @Override
    public void loadSpot() {
        // Each call gives the interstitial a fresh failure budget.
        countLoad = 0;
        // The InterstitialAd and its listener are created once and reused until onDestory clears
        // iad.
        if (iad == null) {
            iad = new InterstitialAd(mAct, ai.getSpoid());
            iad.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdReady() {
                    // 广告资源下载完成
                    isReady = true;
                    countLoad = 0;

                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.ready);
                    // Displays immediately only when showSpot requested it. A plain preload just
                    // stays ready.
                    if (isLoadShow) {
                        iad.showAd();
                        isLoadShow = false;
                    }
                    log("spot-onAdReady");
                }

                @Override
                public void onAdShow() {
                    // 广告展示
                    isReady = false;
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.show);
                    log("spot-onAdShow");
                }

                @Override
                public void onAdFailed(String msg) {
                    // 广告加载失败
                    log("spot-onAdFailed:" + msg + "  " + countLoad);
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.fail);

                    countLoad++;
                    // With spotMaxLoad at 10, the eleventh failure returns here before any retry.
                    if (countLoad > spotMaxLoad)
                        return;


                    // A matching code schedules spotRun in 1 s unless one was scheduled within the
                    // last 800 ms. spotRun clears isLoadShow, so a retried load does not display
                    // by itself.
                    for (String s : codes) {
                        if (msg.indexOf(s) != -1) {
                            if (System.currentTimeMillis() - stimes > 800) {
                                stimes = System.currentTimeMillis();
                                ayncLoadSpot(1000);
                            }
                            break;
                        }
                    }

                    isReady = false;
                }

                @Override
                public void onAdClick() {
                    // 广告被点击
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.click);
                }

                @Override
                public void onAdClose() {
                    // 广告被关闭
                    // 开发者需要在这里调用interstitialAd.loadAd()开始加载下一个广告
                    log("loadAd spot-onAdClose");
                    RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
                    isLoadShow = false;
                    // Preloads the next interstitial as soon as one closes, without showing it.
                    iad.loadAd();
                }
            });
        }

        if (isReady) {
            // 广告已就绪，无需加载
        } else {
            // For example, a loadSpot 2 s after showBanner or showSpot does nothing.
            if (System.currentTimeMillis() - times > 3000) {
                log("loadAd spot");
                RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
                isLoadShow = false;
                iad.loadAd();
            }
        }
    }


    // 加载并展示插屏
    @Override
    public void showSpot(ViewGroup group) {
        times = System.currentTimeMillis();
        log("show spot isReady:" + isReady);
        RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);

        if (iad == null) {
            // First use creates the ad through loadSpot, whose 3 s throttle skips the load since
            // times was just set, so the load with a pending show starts here.
            isLoadShow = true;
            loadSpot();
            iad.loadAd();

        } else if (isReady) {
            // A ready ad is shown directly, and onAdShow then clears isReady.
            iad.showAd();
        } else {
            // When not ready, this reloads with a fresh budget and isLoadShow set, so onAdReady
            // displays the result.
            int max = Configure.getInt(mAct, "sMaxLaod");
            spotMaxLoad = max <= 0 ? 5 : max;
            countLoad = 0;
            isLoadShow = true;
            iad.loadAd();
        }
    }

    /**
     * Default error codes that trigger retries for both ad types. showBanner may replace them from
     * the codes parameter.
     */
    String[] codes = new String[]{"1005", "1013", "1003"};

    Runnable spotRun = new Runnable() {
        @Override
        public void run() {
            // Does nothing once iad is gone, for example after onDestory.
            if (iad == null)
                return;

            isLoadShow = false;
            iad.loadAd();
            RecordAd.record(mAct, RecordAd.Type.Spot, RecordAd.Action.req);
            log("spot fail loadAD");
        }
    };
    Runnable bannerRun = new Runnable() {
        @Override
        public void run() {
            // A banner retry or refresh posted before closeBanner nulls bannerAd ends here.
            if (bannerAd == null)
                return;

            bannerAd.loadAd();
            RecordAd.record(mAct, RecordAd.Type.Banner, RecordAd.Action.req);
        }
    };


    @Override
    public void onDestory() {
        // Releases the banner, interstitial and splash ads, then tells MobAdManager to exit for
        // the activity. Any exception ends the sequence silently.
        try {
            if (bannerAd != null) {
                bannerAd.destroyAd();
                bannerAd = null;
                handler.removeCallbacks(bannerRun);
                handler.removeCallbacks(spotRun);
            }
            if (iad != null) {
                iad.destroyAd();
                iad = null;
            }
            if (mSplashAd != null) {
                mSplashAd.destroyAd();
                mSplashAd = null;
            }
            MobAdManager.getInstance().exit(mAct);
        } catch (Exception e) {
        }

    }

    /**
     * Clears the layout at once, or 5 s later through a Handler on the calling thread's looper
     * when isDelay is true.
     */
    private void removeAd(final ViewGroup layout, boolean isDelay) {
        log("removeAd splashad isDelay:" + isDelay);
        if (!isDelay) {
            layout.removeAllViews();
            return;
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                layout.removeAllViews();
            }
        }, 5000);//5秒之后执行
    }
}
