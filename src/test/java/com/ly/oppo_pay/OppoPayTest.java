/*
 * Tests OppoPay against GameCenterSDK, whose next payment answer is set with setNextAnswer and
 * delivered on a main-looper post, so each action is followed by TestSupport.idle. The ICall
 * lambda flattens each callback into got and keeps the message apart. A paid order is also
 * recorded to UMGameAgent and MobclickAgent, while unpaid, cancelled and carrier answers call back
 * false and record nothing. Exit tests cover the listener path and the default path, which opens
 * the home screen and finishes the activity 400 ms later.
 */
package com.ly.oppo_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ly.testsupport.TestSupport;
import com.nearme.game.sdk.GameCenterSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.zl.properties.ICall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OppoPayTest {
    private final List<String> got = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    /**
     * Fields are joined with "|" so that one string comparison checks all six. A null would print
     * as "null", so the empty slots in the expected strings mean empty strings were passed.
     */
    private final ICall call = (act, success, code, price, extra1, action, extra2, message) -> {
        got.add(success + "|" + code + "|" + price + "|" + extra1 + "|" + action + "|" + extra2);
        messages.add(message);
    };
    private Activity act;
    private OppoPay pay;

    @Before
    public void setUp() {
        TestSupport.reset();
        act = TestSupport.activity(true);
        // Without this init, payments fail as "not initialised", as OppoAdApplicationUtilsTest
        // shows.
        OppoPayApplicationUtils.init(act);
        pay = new OppoPay(act);
        pay.init();
    }

    @Test
    public void paidAnswerCallsBackTrueAndRecordsThePayment() {
        // The callback url stored as an online parameter is expected in the order's notify field.
        TestSupport.setParams(act, Map.of("oppo_callback_url", "https://game.example/notify"));
        GameCenterSDK.setNextAnswer(GameCenterSDK.Answer.PAID);
        pay.action(2, call);
        TestSupport.idle();
        // Item 2 gives code 100 and price 6, and the message charges 600 fen, that is 6 × 100.
        assertEquals(List.of("true|100|6|||"), got);
        // The stand-in's answer echoes what it was asked to charge.
        assertTrue(messages.get(0), messages.get(0).matches(
                "paid " + pay.getPayName(2) + " \\(" + pay.getPayMsg(2) + "\\), 600 fen, order \\d+, notify https://game.example/notify"));
        // These entries are what a paid item 2 records: price, 100.0 and 0 to UMGameAgent, and an
        // event named with the 600 fen amount to MobclickAgent.
        assertEquals(List.of("pay:6.0,100.0,0"), UMGameAgent.RECORDED);
        assertEquals(List.of("onEvent:action_success_action_600"), MobclickAgent.RECORDED);
    }

    @Test
    public void unpaidCancelledAndCarrierPayCallBackFalse() {
        // Item 1 has price 1 and action name action_100, and the unpaid failure puts its message
        // "unpaid" in the code slot.
        pay.action(1, call); // the stand-in answers unpaid by default
        TestSupport.idle();
        assertEquals(List.of("false|unpaid|1||action_100|"), got);
        assertTrue(messages.get(0).endsWith("unpaid"));
        // An unpaid answer shows no toast; only the cancelled one below does.
        assertEquals(0, ShadowToast.shownToastCount());

        GameCenterSDK.setNextAnswer(GameCenterSDK.Answer.CANCELLED);
        pay.action(1, call);
        TestSupport.idle();
        // A cancelled payment reports code 101.
        assertEquals("false|101|1||action_100|", got.get(1));
        assertEquals(1, ShadowToast.shownToastCount());

        GameCenterSDK.setNextAnswer(GameCenterSDK.Answer.CARRIER);
        // Item 3 has price 12 and action_1200, and carrier pay is reported as failure code 101.
        pay.action(3, call);
        TestSupport.idle();
        assertEquals("false|101|12||action_1200|", got.get(2));
        // None of the three failures recorded anything.
        assertTrue(UMGameAgent.RECORDED.isEmpty());
        assertTrue(MobclickAgent.RECORDED.isEmpty());
    }

    @Test
    public void confirmedExitCallsTheListener() {
        boolean[] exited = {false};
        // With a listener, a confirmed exit only calls it: no home intent is started and the
        // activity keeps running.
        pay.exit(() -> exited[0] = true);
        TestSupport.idle();
        assertTrue(exited[0]);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }

    @Test
    public void confirmedExitWithoutListenerGoesHomeAndEndsTheGame400msLater() {
        pay.exit(null);
        TestSupport.idle();
        Intent home = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // At 399 ms the activity is still running, and one more millisecond reaches the 400 ms
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertFalse(act.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(act.isFinishing());
    }
}
