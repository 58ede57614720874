/*
 * Exercises OppoRewardVideoContainer and OppoPretendVideoContainer against StandIn, which serves
 * or fails an ad per placement id. Each test records VideoADListener calls in got. The main-looper
 * clock is moved with after() to reach the video's end (VIDEO_MILLIS), the splash's timeout
 * (SPLASH_MILLIS) or the three-second reward threshold. Views are found by their "ad" and "close"
 * tags in the activity's window. A failed load or a play error turns to the splash, and missing
 * permissions make both containers request them and report no reward.
 */
package com.callevex.video.oppo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.callevex.video.common.VideoADListener;
import com.ly.oppoad.OppoAdApplicationUtils;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Both OPPO video containers: the reward video and the splash that stands in for it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.callevex.video.oppo") // its System.currentTimeMillis follows the fake clock
public class RewardVideoTest {
    /**
     * Placement ids passed to StandIn.serve and StandIn.fail; the tests rely on the containers
     * asking for ads under these ids.
     */
    private static final String VIDEO = "oppo-reward-id";
    private static final String SPLASH = "oppo-splash-id";
    /**
     * Listener calls in order: "ready", "reward" or "noReward".
     */
    private final List<String> got = new ArrayList<>();
    private final VideoADListener rec = new VideoADListener() {
        public void onReady() { got.add("ready"); }
        public void onReward() { got.add("reward"); }
        public void onNoReward() { got.add("noReward"); }
    };

    /**
     * Resets shared state, builds an activity with or without the two permissions, and initialises
     * the ad SDK before any load.
     */
    private Activity start(boolean grant) {
        TestSupport.reset();
        Activity act = TestSupport.activity(grant);
        OppoAdApplicationUtils.init(act);
        return act;
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the view with this tag anywhere in the activity's window; if none is attached,
     * findViewWithTag returns null and the click throws NullPointerException.
     */
    private static void click(Activity act, String tag) {
        act.getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    @Test
    public void loadedVideoIsReadyAndRewardsWhenPlayed() {
        Activity act = start(true);
        StandIn.serve(VIDEO, new StandIn.Ad("v", "d"));
        OppoRewardVideoContainer c = new OppoRewardVideoContainer();
        c.loadVideoAD(act, rec);
        // Loading answers on a main-looper post, so "ready" appears only after idle.
        TestSupport.idle();
        assertEquals(List.of("ready"), got);
        c.show();
        // Playing for the full VIDEO_MILLIS earns the reward.
        after(StandIn.VIDEO_MILLIS);
        assertEquals(List.of("ready", "reward"), got); // the close after the reward tells nothing
    }

    @Test
    public void closingBeforeTheRewardTellsNoRewardEvenAfterAnEarlierReward() {
        Activity act = start(true);
        StandIn.serve(VIDEO, new StandIn.Ad("v", "d"));
        OppoRewardVideoContainer c = new OppoRewardVideoContainer();
        c.loadVideoAD(act, rec);
        TestSupport.idle();
        c.show();
        after(StandIn.VIDEO_MILLIS);
        // The same container is reused, and the second round must not inherit the first round's
        // reward.
        c.loadVideoAD(act, rec);
        TestSupport.idle();
        c.show();
        // Closing after one second, short of VIDEO_MILLIS, is an early close.
        after(1000);
        click(act, "close");
        assertEquals(List.of("ready", "reward", "ready", "noReward"), got);
    }

    @Test
    public void loadFailureOrPlayErrorTurnsToTheSplash() {
        Activity act = start(true);
        StandIn.serve(SPLASH, new StandIn.Ad("s", "d"));
        // No VIDEO ad is served, so the load fails and the container shows the SPLASH ad instead,
        // without reporting ready.
        new OppoRewardVideoContainer().loadVideoAD(act, rec); // no video: load fails
        TestSupport.idle();
        // Clicking the splash ad earns the reward.
        click(act, "ad");
        assertEquals(List.of("reward"), got);

        got.clear();
        // This video loads but fails when played, and the splash it turns to then fails too.
        StandIn.serve(VIDEO, new StandIn.Ad("v", "d").failing("broken"));
        StandIn.fail(SPLASH, 1, "none");
        OppoRewardVideoContainer c = new OppoRewardVideoContainer();
        c.loadVideoAD(act, rec);
        TestSupport.idle();
        c.show();
        TestSupport.idle();
        assertEquals(List.of("ready", "noReward"), got); // the splash failed too
    }

    @Test
    public void withoutPermissionsBothAskAndTellNoReward() {
        Activity act = start(false);
        StandIn.serve(VIDEO, new StandIn.Ad("v", "d"));
        StandIn.serve(SPLASH, new StandIn.Ad("s", "d"));
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        new OppoRewardVideoContainer().loadVideoAD(act, rec);
        // Instead of loading, the container requests both permissions, in this order.
        assertArrayEquals(asked, shadowOf(act).getLastRequestedPermission().requestedPermissions);
        // A separate activity lets each container's permission request be checked on its own.
        Activity act2 = TestSupport.activity(false);
        new OppoPretendVideoContainer().loadVideoAD(act2, rec);
        assertArrayEquals(asked, shadowOf(act2).getLastRequestedPermission().requestedPermissions);
        // Both noReward reports are in once SPLASH_MILLIS has passed.
        after(StandIn.SPLASH_MILLIS);
        assertEquals(List.of("noReward", "noReward"), got);
    }

    @Test
    public void splashClickRewardsOnce() {
        Activity act = start(true);
        StandIn.serve(SPLASH, new StandIn.Ad("s", "d"));
        new OppoPretendVideoContainer().loadVideoAD(act, rec);
        TestSupport.idle();
        // The splash shows this toast when it starts.
        assertEquals("点击广告可获取奖励", ShadowToast.getTextOfLatestToast());
        after(3000);
        // After three seconds, a click followed by a dismissal yields exactly one reward, not two.
        click(act, "ad");
        click(act, "close"); // dismissed after three seconds
        assertEquals(List.of("reward"), got);
    }

    @Test
    public void splashDismissalRewardsOnlyAfterThreeSeconds() {
        Activity act = start(true);
        StandIn.serve(SPLASH, new StandIn.Ad("s", "d"));
        OppoPretendVideoContainer p = new OppoPretendVideoContainer();
        p.loadVideoAD(act, rec);
        TestSupport.idle();
        // 2500 ms is below the three-second threshold, so dismissing gives noReward and a second
        // toast.
        after(2500);
        click(act, "close");
        assertEquals(List.of("noReward"), got);
        assertEquals(2, ShadowToast.shownToastCount()); // on show and on the early dismissal
        // The same container is loaded again; this time a dismissal after 3000 ms alone earns the
        // reward.
        p.loadVideoAD(act, rec);
        TestSupport.idle();
        after(3000);
        click(act, "close");
        assertEquals(List.of("noReward", "reward"), got);
    }
}
