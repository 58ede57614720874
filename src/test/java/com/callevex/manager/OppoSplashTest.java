/*
 * Checks that showSplash on each of OppoSdkN, OppoSdkVideo and OppoSdkNat starts the OppoSplash
 * activity. It also checks that OppoSplash, built from that intent, shows the splash ad and
 * finishes when dismissed or when the ad fails. The started helper runs init and showSplash and
 * reads the launched intent from the activity's shadow. The tests then build OppoSplash with
 * Robolectric and idle the main looper so its load completes.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OppoSplashTest {
    @Before
    public void setUp() {
        // Runs before each test so each starts from TestSupport.reset rather than from whatever
        // the other test left behind.
        TestSupport.reset();
    }

    /** Each manager's showSplash starts OppoSplash; returns the intent it started. */
    private Intent started(ISdk sdk, Activity act) {
        sdk.init(act);
        // No container is passed because only the activity that gets started is checked.
        sdk.showSplash(null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(OppoSplash.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showSplashStartsSplashThatShowsTitleAndFinishesOnDismiss() {
        // Queued before the splash is built so that the splash's own load receives an ad.
        StandIn.serve("oppo-splash-id", new StandIn.Ad("t", "d"));
        Activity act = TestSupport.activity(true);
        started(OppoSdkN.getInstance(), act);
        started(OppoSdkVideo.getInstance(), act);
        // Only the last manager's intent is used to build the splash; the first two calls just
        // have their intents checked.
        Intent intent = started(OppoSdkNat.getInstance(), act);
        OppoSplash splash = Robolectric.buildActivity(OppoSplash.class, intent).setup().get();
        TestSupport.idle();
        TextView ad = splash.getWindow().getDecorView().findViewWithTag("ad");
        assertTrue(ad.getText().toString().startsWith("OppoAd\n"));
        assertTrue(UMGameAgent.RECORDED.contains("onEvent:ad_splash_show"));
        assertFalse(splash.isFinishing());
        // Clicking the view tagged close dismisses the ad, and that must finish the activity.
        splash.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishesWhenTheAdFails() {
        Intent intent = started(OppoSdkN.getInstance(), TestSupport.activity(true));
        // The failure is set after the intent is started but before the splash is built, so only
        // the splash's load sees it.
        StandIn.fail("oppo-splash-id", 1005, "x");
        OppoSplash splash = Robolectric.buildActivity(OppoSplash.class, intent).setup().get();
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        assertTrue(UMGameAgent.RECORDED.contains("onEvent:ad_splash_fail"));
    }
}
