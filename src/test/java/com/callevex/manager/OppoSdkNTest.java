/*
 * Exercises OppoSdkN's banner and interstitial (spot) ads against StandIn, which serves or fails
 * ads per id, and checks the events UMGameAgent records. The main looper's clock is moved forward
 * by hand to drive the retry and load throttles. Each test starts from a fresh singleton, because
 * setUp clears the static field oppo by reflection before getInstance and init.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Instrumented so that the retry and load throttles read the fake clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.callevex.manager")
public class OppoSdkNTest {
    private Activity act;
    private OppoSdkN sdk;
    private FrameLayout layout;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Fixes the clock so intervals measured from it are the same on every run.
        SystemClock.setCurrentTimeMillis(1_700_000_000_000L);
        Field f = OppoSdkN.class.getDeclaredField("oppo");
        f.setAccessible(true);
        f.set(null, null);
        act = TestSupport.activity(true);
        sdk = OppoSdkN.getInstance();
        sdk.init(act);
        layout = new FrameLayout(act);
    }

    static int count(String event) {
        return Collections.frequency(UMGameAgent.RECORDED, "onEvent:" + event);
    }

    /**
     * Runs the main-looper tasks that fall due within millis, moving the fake clock forward by
     * that much.
     */
    static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showBannerFillsLayoutAndCloseEmptiesIt() {
        StandIn.serve("oppo-banner-id", new StandIn.Ad("t", "d"));
        sdk.showBanner(layout);
        TestSupport.idle();
        assertNotNull(layout.findViewWithTag("ad"));
        // One request, then ready, then show, with no other event in between.
        assertEquals(List.of("onEvent:ad_banner_req", "onEvent:ad_banner_ready", "onEvent:ad_banner_show"),
                UMGameAgent.RECORDED);
        sdk.closeBanner(layout);
        assertEquals(0, layout.getChildCount());
    }

    /** Banner requests made within 8 s when every load fails with this code. */
    private int reqsAfterFailing(int code) {
        // Every banner load fails with code, so the count shows whether a retry came within 8001
        // ms: 2 means one retry, 1 means none.
        StandIn.fail("oppo-banner-id", code, "x");
        sdk.showBanner(layout);
        advance(8001);
        int reqs = count("ad_banner_req");
        // Closing the banner, idling again and clearing the record give the next call a fresh
        // count.
        sdk.closeBanner(layout);
        advance(8001);
        UMGameAgent.RECORDED.clear();
        return reqs;
    }

    @Test
    public void bannerRetriesOnlyListedCodes() {
        // With no codes parameter, 1005 is retried and 2000 isn't; codes "2000" alone still gives
        // one request, while "2000,2001" makes 2000 retried and 1005 no longer.
        assertEquals(2, reqsAfterFailing(1005));
        assertEquals(1, reqsAfterFailing(2000));
        TestSupport.setParams(act, Map.of("codes", "2000"));
        assertEquals(1, reqsAfterFailing(2000));
        TestSupport.setParams(act, Map.of("codes", "2000,2001"));
        assertEquals(2, reqsAfterFailing(2000));
        assertEquals(1, reqsAfterFailing(1005));
    }

    @Test
    public void bannerRetriesStopAfterMaxFailures() {
        StandIn.fail("oppo-banner-id", 1005, "x");
        sdk.showBanner(layout);
        // With no bMaxLaod parameter, requests stop at six however long the failures go on;
        // bMaxLaod "2" cuts them to three, the first request plus two retries.
        advance(8001 * 8);
        assertEquals(6, count("ad_banner_req"));
        sdk.closeBanner(layout);
        UMGameAgent.RECORDED.clear();
        TestSupport.setParams(act, Map.of("bMaxLaod", "2"));
        sdk.showBanner(layout);
        advance(8001 * 8);
        assertEquals(3, count("ad_banner_req"));
    }

    @Test
    public void showSpotLoadsShowsAndReloadsOnClose() {
        StandIn.serve("oppo-spot-id", new StandIn.Ad("t", "d"));
        View decor = act.getWindow().getDecorView();
        sdk.showSpot(layout);
        TestSupport.idle();
        // The interstitial is attached to the window's decor view, not to layout.
        assertNotNull(decor.findViewWithTag("ad"));
        assertEquals(1, count("ad_spot_show"));
        // Load throttle trace: 2900 ms after the show, loadSpot sends no new request; at 3001 ms
        // it loads again, and a further call while that ad is ready sends none.
        advance(2900);
        sdk.loadSpot();
        TestSupport.idle();
        assertEquals(1, count("ad_spot_req"));
        advance(101);
        sdk.loadSpot();
        TestSupport.idle();
        assertEquals(2, count("ad_spot_ready"));
        sdk.loadSpot();
        assertEquals(2, count("ad_spot_req"));
        // Closing the shown ad starts a new load at once, giving the third request and the third
        // ready.
        decor.findViewWithTag("close").performClick();
        TestSupport.idle();
        assertEquals(3, count("ad_spot_req"));
        assertEquals(3, count("ad_spot_ready"));
    }
}
