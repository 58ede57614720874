/*
 * Checks OppoSdkNat's native interstitial, its fallback to OppoSdkN's interstitial when the native
 * load fails, moving a banner between containers, and the banner events sent to UMGameAgent, with
 * StandIn serving or failing ads per id. setUp clears the static oppo field of both classes, so
 * each test gets fresh singletons, OppoSdkN included because the fallback goes through it.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoSdkNatTest {
    private Activity act;
    private OppoSdkNat sdk;
    private FrameLayout layout;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        for (Class<?> c : new Class<?>[]{OppoSdkN.class, OppoSdkNat.class}) {
            Field f = c.getDeclaredField("oppo");
            f.setAccessible(true);
            f.set(null, null);
        }
        act = TestSupport.activity(true);
        sdk = OppoSdkNat.getInstance();
        sdk.init(act);
        layout = new FrameLayout(act);
    }

    @Test
    public void showSpotShowsNativeInterstitial() throws Exception {
        // A 400x300 PNG gives the native ad an image; waitFor polls until StandIn has counted one
        // show of this ad.
        StandIn.Ad ad = new StandIn.Ad("native title", "d").image(TestSupport.png("nat", 400, 300));
        StandIn.serve("oppo-native-id", ad);
        sdk.showSpot(layout);
        TestSupport.waitFor(() -> ad.shows == 1);
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the window carries the title text, so the ad was put on screen once.
        act.getWindow().getDecorView().findViewsWithText(found, "native title", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(UMGameAgent.RECORDED.contains("onEvent:ad_spotnat_show"));
    }

    @Test
    public void showSpotFallsBackToOppoSdkNWhenNativeFails() {
        // The native id fails while the plain spot id serves, so the shown ad and the ad_spot_show
        // event come from the fallback.
        StandIn.fail("oppo-native-id", 1005, "x");
        StandIn.serve("oppo-spot-id", new StandIn.Ad("t", "d"));
        sdk.showSpot(layout);
        TestSupport.idle();
        assertNotNull(act.getWindow().getDecorView().findViewWithTag("ad"));
        assertTrue(UMGameAgent.RECORDED.contains("onEvent:ad_spot_show"));
    }

    @Test
    public void showBannerInAnotherContainerMovesTheBanner() {
        StandIn.serve("oppo-banner-id", new StandIn.Ad("t", "d"));
        sdk.showBanner(layout);
        FrameLayout other = new FrameLayout(act);
        // Asking for the banner in a second container takes it out of the first rather than
        // showing two.
        sdk.showBanner(other);
        TestSupport.idle();
        assertEquals(0, layout.getChildCount());
        assertNotNull(other.findViewWithTag("ad"));
    }

    @Test
    public void bannerEventsReachUmeng() {
        StandIn.serve("oppo-banner-id", new StandIn.Ad("t", "d"));
        sdk.showBanner(layout);
        TestSupport.idle();
        layout.findViewWithTag("ad").performClick();
        layout.findViewWithTag("close").performClick();
        StandIn.fail("oppo-banner-id", 1005, "x");
        sdk.showBanner(layout);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8001));
        // Trace: start, ready and finish for the served banner, click and close from the two taps,
        // then start, fail, request and fail for the failing load and its one retry after 8001 ms.
        assertEquals(List.of("onEvent:ad_banner_start", "onEvent:ad_banner_ready", "onEvent:ad_banner_finish",
                "onEvent:ad_banner_click", "onEvent:ad_banner_close", "onEvent:ad_banner_start",
                "onEvent:ad_banner_fail", "onEvent:ad_banner_request", "onEvent:ad_banner_fail"), UMGameAgent.RECORDED);
    }
}
