/*
 * Initialises the game center SDK with the app secret that ConstantManager holds for the given
 * context.
 */
package com.ly.oppo_pay;

import android.content.Context;

import com.game.main.ConstantManager;
import com.nearme.game.sdk.GameCenterSDK;

public class OppoPayApplicationUtils {

    public static void init(Context cxt){
        GameCenterSDK.init(ConstantManager.getInstance(cxt).getOPPO_appSecret(),cxt);
    }
}
