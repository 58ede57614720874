/*
 * Shows a full-screen OPPO splash ad in its own activity and finishes once the ad is dismissed,
 * fails or cannot be created. onCreate builds the SplashAd straight away with a 3000 ms fetch
 * timeout, a title from the app_name string resource and a fixed description. Building it is the
 * only request made; no separate load call follows. Back and Home key presses are consumed, finish
 * adds a fade transition, and onDestroy releases the ad.
 */
package com.callevex.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.util.Utils;
import com.callevex.video.common.LogUtils;

public class OppoSplash extends Activity {

    private static String APP_TITLE = "OPPO广告联盟";
    private static String APP_DESC = "让天下没有难做的广告";
    private static final int FETCH_TIME_OUT = 3000;
    OppoSplash mAct;
    private SplashAd mSplashAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct=this;
        showSplash();
    }

    public void showSplash() {
        // The static title is overwritten with the app name on every showSplash, replacing its
        // initial value.
        APP_TITLE = Utils.getString(mAct,Utils.getStringId(mAct,"app_name"));
        APP_DESC = "经典趣味休闲小游戏";
        try {
            RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.req);
            SplashAdParams splashAdParams = new SplashAdParams.Builder().setFetchTimeout(FETCH_TIME_OUT).setTitle(APP_TITLE).setDesc(APP_DESC).build();
            mSplashAd = new SplashAd(mAct,MySDK.getIdModel(PChannel.TAG_OPPO).getSpsid(), new ISplashAdListener() {
                @Override
                public void onAdShow() {
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.show);
                }

                @Override
                public void onAdFailed(String msg) {
                    LogUtils.log("oppoSplashonAdFailed");
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.fail);
                    // A failed ad ends the activity at once, returning the user to the screen that
                    // started it.
                    finish();
                }

                @Override
                public void onAdClick() {
                    RecordAd.record(mAct, RecordAd.Type.Splash, RecordAd.Action.click);
                }

                @Override
                public void onAdDismissed() {
                    finish();
                }
            }, splashAdParams);
        }catch (Exception e){
            // An exception while building the ad also closes the activity, instead of leaving it
            // open with no ad.
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so these presses cannot close the splash screen
            // before the ad ends.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void finish() {
        super.finish();
        try {
            // Runs after super.finish; any exception from the transition is ignored.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        // mSplashAd stays null when construction threw, hence the check.
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }
}
