/*
 * Checks that start-up init is what switches on both SDKs. The ad manager is shut down and
 * GameCenterSDK's initialised flag is cleared by reflection, so a native load and a payment both
 * fail as not initialised. After OppoAdApplicationUtils.init and OppoPayApplicationUtils.init,
 * they fail for ordinary reasons instead. Each helper turns one attempt into the text its listener
 * received.
 */
package com.ly.oppoad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.oppo.OppoNative2InterContainer;
import com.ly.oppo_pay.OppoPay;
import com.ly.oppo_pay.OppoPayApplicationUtils;
import com.ly.testsupport.TestSupport;
import com.nearme.game.sdk.GameCenterSDK;
import com.oppo.mobad.api.MobAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Start-up: the app's init reaches the ad SDK and the game center (also OppoPayApplicationUtils). */
@RunWith(RobolectricTestRunner.class)
public class OppoAdApplicationUtilsTest {
    private final StringBuilder got = new StringBuilder();

    /**
     * Returns what onADLoadFail was given, or an empty string if the load succeeded; got is
     * cleared first so that each call stands alone.
     */
    private String nativeLoad(Activity act) {
        got.setLength(0);
        new OppoNative2InterContainer(act).loadNativeAD(act, 1f, 1f, new ADLoadListener() {
            public void onADLoadSuccess() {
            }

            public void onADLoadFail(String msg) {
                got.append(msg);
            }
        });
        TestSupport.idle();
        return got.toString();
    }

    private String pay(Activity act) {
        got.setLength(0);
        OppoPay pay = new OppoPay(act);
        pay.init();
        // Only the code slot is kept, which for an unpaid failure holds its message.
        pay.action(1, (a, success, code, price, extra1, action, extra2, message) -> got.append(code));
        TestSupport.idle();
        return got.toString();
    }

    @Test
    public void initReachesAdSdkAndGameCenter() throws Exception {
        TestSupport.reset();
        Activity act = TestSupport.activity(true);
        // Shuts the ad manager down so that the next load finds it uninitialised.
        MobAdManager.getInstance().exit(act);
        // The flag is private and static, so reflection clears it, with null as the target object.
        Field f = GameCenterSDK.class.getDeclaredField("initialised");
        f.setAccessible(true);
        f.set(null, false);
        assertEquals("10000not initialised", nativeLoad(act));
        assertEquals("not initialised", pay(act));
        OppoAdApplicationUtils.init(act.getApplication());
        OppoPayApplicationUtils.init(act.getApplication());
        // Both now get past initialisation: the ad fails only for lack of an ad, and the payment
        // is unpaid.
        assertEquals("10001no ad", nativeLoad(act));
        assertEquals("unpaid", pay(act));
    }
}
