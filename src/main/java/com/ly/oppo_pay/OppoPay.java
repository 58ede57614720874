/*
 * Adapts the IPay payment interface to the game center SDK's single-payment flow. action looks up
 * the price, name and description that IPay holds for a pay id, starts an SDK payment, and reports
 * success, failure and the carrier-pay case through the caller's ICall. Success is also recorded
 * to Umeng analytics. init delegates to IPay.parse with the held activity. exit shows the SDK's
 * exit flow, then either hands off to a supplied listener or leaves the game itself.
 */
package com.ly.oppo_pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.game.main.ExitListener;
import com.game.main.IPay;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.util.AppUtil;
import com.callevex.sdk.Configure;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.zl.properties.ICall;

import java.util.Random;

public class OppoPay extends IPay {
    Activity act;
    public OppoPay(Activity act) {
        this.act = act;
    }
    @Override
    public String getPayCode(int payId) {
        // The pay code is just the decimal pay id, e.g. 12 gives "12".
        return payId+"";
    }
    @Override
    public void action(int payId, final ICall call) {
        // PayInfo gets this integer price unchanged, but reports use integer pric/100, so 150
        // reaches ICall as 1 while Umeng gets 1.5.
        final int pric=getPrice(payId);
        // For example, price 600 gives "action_600", which is reused in failure reports and in the
        // "action_success_action_600" event.
        final String actionCode="action_"+pric;

        // The order number is current milliseconds plus a random 0–999, as a decimal string.
        String orderNo = "" + (System.currentTimeMillis() + new Random().nextInt(1000));// 订单号，唯一
        PayInfo payInfo = new PayInfo(orderNo, getPayName(payId), pric);
        payInfo.setProductDesc(getPayMsg(payId));
        payInfo.setProductName(getPayName(payId));
        // The server callback URL is read from the configuration key "oppo_callback_url".
        payInfo.setCallbackUrl(Configure.getConfigParams(act, "oppo_callback_url"));
        GameCenterSDK.getInstance().doSinglePay(act, payInfo, new SinglePayCallback() {
            @Override
            public void onSuccess(String s) {
                // Success reports code "100" and passes the SDK's result string as the last
                // argument.
                call.call(act, true, "100",pric/100,"","","",s);
                UMGameAgent.pay(pric/100.0,100.0, IPay.getSimCode(act));
                MobclickAgent.onEvent(act, "action_success_"+actionCode);
            }

            @Override
            public void onFailure(String s, int i) {
                // 1004: payment cancelled by the user
                if(1004!=i) {
                    // Other failures pass the SDK message both as the code and inside the last
                    // field.
                    call.call(act, false, "" + s, pric / 100,"",actionCode,"", "oppo_???" + s);
                }else{
                    call.call(act, false ,"101", pric/100, "", actionCode,"", "oppo_???");
                    Toast.makeText(act, "??????", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCallCarrierPay(PayInfo payInfo, boolean b) {
                // The carrier-pay callback is treated as a failure, with the same "101" report as
                // a cancel.
                Toast.makeText(act, "?????????", Toast.LENGTH_SHORT).show();
                call.call(act, false, "101", pric/100, "", actionCode,"", "oppo_???");
            }
        });
    }
    @Override
    public void init() {
        super.parse(act);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void exit(final ExitListener eListener) {
        // IPay's own exit logic runs first, and exitGame below runs only when the SDK calls it
        // back.
        super.exit(eListener);
        GameCenterSDK.getInstance().onExit(act, new GameExitCallback() {
            @Override
            public void exitGame() {
                if(eListener==null) {
                    // With no listener, the home screen is launched at once, and 400 ms later the
                    // process exits and the activity finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.exitGameProcess(act);
                            act.finish();
                        }
                    }, 400);
                    // A failure to launch the home screen is swallowed, so the delayed exit still
                    // runs.
                    try {
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_HOME);
                        act.startActivity(i);
                    } catch (Exception e) {
                    }
                }else{
                    eListener.exit();
                }
            }
        });
    }
    @Override
    public int getPayType() {
        return 4;
    }
}
