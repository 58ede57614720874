/*
 * Drives the OppoSdkVideo singleton under Robolectric, covering a spot video that loads on one
 * showSpot call and plays on the next, and a banner that moves between containers. Each test calls
 * TestSupport.reset, initialises the manager with an activity and queues an answer for a placement
 * id through StandIn. It then checks what appears on the decor view and which events
 * UMGameAgent.RECORDED collected.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OppoSdkVideoTest {
    @Test
    public void showSpotLoadsThenPlaysAndRecords() {
        TestSupport.reset();
        Activity act = TestSupport.activity(true);
        OppoSdkVideo sdk = OppoSdkVideo.getInstance();
        sdk.init(act);
        View decor = act.getWindow().getDecorView();
        FrameLayout group = new FrameLayout(act);
        StandIn.Ad ad = new StandIn.Ad("t", "d");
        StandIn.serve("oppo-reward-id", ad);
        // The first call only requests the video, so after idling nothing tagged ad is on screen
        // yet.
        sdk.showSpot(group);
        TestSupport.idle();
        assertNull(decor.findViewWithTag("ad"));
        // The video is now loaded, so this call plays it and ad.shows becomes 1.
        sdk.showSpot(group);
        TestSupport.idle();
        assertEquals(1, ad.shows);
        decor.findViewWithTag("ad").performClick();
        // The next load for this placement fails with code 1005, so the third showSpot records a
        // req and then a fail, with no ready.
        StandIn.fail("oppo-reward-id", 1005, "x");
        sdk.showSpot(group);
        TestSupport.idle();
        // Events come in call order: the first req and ready, the show, the click, then the failed
        // second load.
        assertEquals(List.of("onEvent:ad_spotvideo_req", "onEvent:ad_spotvideo_ready", "onEvent:ad_spotvideo_show",
                "onEvent:ad_spotvideo_click",
                "onEvent:ad_spotvideo_req", "onEvent:ad_spotvideo_fail"), UMGameAgent.RECORDED);
    }

    @Test
    public void showBannerInAnotherContainerMovesTheBanner() {
        TestSupport.reset();
        Activity act = TestSupport.activity(true);
        OppoSdkVideo sdk = OppoSdkVideo.getInstance();
        sdk.init(act);
        FrameLayout first = new FrameLayout(act);
        FrameLayout other = new FrameLayout(act);
        StandIn.serve("oppo-banner-id", new StandIn.Ad("t", "d"));
        sdk.showBanner(first);
        // Both calls happen before idling, and the banner ends up only in other, leaving first
        // with no children.
        sdk.showBanner(other);
        TestSupport.idle();
        assertEquals(0, first.getChildCount());
        assertNotNull(other.findViewWithTag("ad"));
    }
}
