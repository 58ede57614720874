/*
 * Starts the ad and pay SDKs and then exercises each ad format and one payment from onCreate,
 * logging every callback it receives. The Application-level init calls run first, then the layout
 * is built, and only then are the SDK instance and the containers used. The banner is placed in
 * bannerLayout, and the interstitial is given the root frame. The reward video and the native
 * banner show themselves from their own load callbacks.
 */
package com.ly.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.callevex.manager.ISdk;
import com.callevex.manager.OppoSdkN;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.oppo.OppoNative2BannerContainer;
import com.callevex.video.common.VideoADListener;
import com.callevex.video.oppo.OppoRewardVideoContainer;
import com.ly.oppo_pay.OppoPay;
import com.ly.oppo_pay.OppoPayApplicationUtils;
import com.ly.oppoad.OppoAdApplicationUtils;

/**
 * A game's screen: it starts the SDKs, shows a banner and an interstitial, plays a reward video,
 * shows a native banner and pays once, printing each answer it gets.
 */
public class ExampleGameActivity extends Activity {
    /**
     * This is the instance OppoSdkN.getInstance returns; ExampleLauncher reaches it through this
     * field to call onDestory at the end.
     */
    final ISdk sdk = OppoSdkN.getInstance();
    /**
     * It is kept as a field so ExampleLauncher can count the banner views placed inside it.
     */
    FrameLayout bannerLayout;
    OppoPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // What a game's Application does first.
        OppoAdApplicationUtils.init(getApplication());
        OppoPayApplicationUtils.init(getApplication());

        FrameLayout root = new FrameLayout(this);
        // bannerLayout sits inside root, so the banner's views end up in the same frame that
        // showSpot receives.
        bannerLayout = new FrameLayout(this);
        root.addView(bannerLayout);
        setContentView(root);

        sdk.init(this);
        sdk.showBanner(bannerLayout);
        sdk.showSpot(root);

        // The variable is final so the onReady callback can call show on this same container.
        final OppoRewardVideoContainer video = new OppoRewardVideoContainer();
        video.loadVideoAD(this, new VideoADListener() {
            @Override
            public void onReady() {
                log("reward video ready, playing it");
                video.show();
            }

            @Override
            public void onReward() {
                log("reward video: reward the player");
            }

            @Override
            public void onNoReward() {
                log("reward video: no reward");
            }
        });

        final OppoNative2BannerContainer nativeBanner = new OppoNative2BannerContainer("native-banner");
        nativeBanner.loadNativeAD(this, 1f, 1f, new ADLoadListener() {
            @Override
            public void onADLoadSuccess() {
                log("native banner loaded, showing it");
                nativeBanner.show();
            }

            @Override
            public void onADLoadFail(String msg) {
                log("native banner failed: " + msg);
            }
        });

        pay = new OppoPay(this);
        pay.init();
        log("buying pay point 2: " + pay.getPayName(2) + ", " + pay.getPrice(2) + " fen");
        // Of the eight answer values, only success, code and price are logged.
        pay.action(2, (act, success, code, price, extra1, action, extra2, message) ->
                log("pay answer: success=" + success + " code=" + code + " price=" + price + " yuan"));
    }

    /**
     * The method is static so ExampleLauncher can print with the same "[game] " prefix.
     */
    static void log(String msg) {
        System.out.println("[game] " + msg);
    }
}
