/*
 * Initialises the ad manager with the app id that MySDK holds for the OPPO channel tag, using init
 * params with debug logging on.
 */
package com.ly.oppoad;

import android.content.Context;

import com.oppo.mobad.api.InitParams;
import com.oppo.mobad.api.MobAdManager;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

public class OppoAdApplicationUtils {
    public static void init(Context cxt){
        //打开Log
        InitParams initParams = new InitParams.Builder()
                .setDebug(true)
                .build();
        MobAdManager.getInstance().init(cxt, MySDK.getIdModel(PChannel.TAG_OPPO).getAppid(), initParams);
    }
}
