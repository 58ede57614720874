/*
 * Exercises OppoNativeLoader, a view that requests a native ad for oppo-native-id when it is
 * constructed. It reports through an integer callback whose values are collected in calls: 0 when
 * there is no ad or its image can't be used, and 2 for each counted click. It shows the ad full
 * screen with a close button, and shows a tip toast while a daily count is under tipnum. setUp
 * resets state, initialises MobAdManager with an app id and creates the activity; load queues the
 * answer and idles so the result has arrived.
 */
package com.callevex.manager.oppo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.common.view.CloseImageView;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OppoNativeLoaderTest {
    /**
     * Every value the loader passes to its callback, in order.
     */
    final List<Integer> calls = new ArrayList<>();
    Activity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        MobAdManager.getInstance().init(null, "oppo-app-id");
        activity = TestSupport.activity(true);
    }

    /** A loader whose load got the SDK's answer (ads, none, or a failure set before). */
    OppoNativeLoader load(StandIn.Ad... ads) {
        // With no ads given, nothing is queued here, and the request meets whatever answer the
        // caller set earlier.
        if (ads.length > 0) {
            StandIn.serve("oppo-native-id", ads);
        }
        OppoNativeLoader loader = new OppoNativeLoader(activity, calls::add);
        TestSupport.idle();
        return loader;
    }

    @Test
    public void showsTheAdFullScreenAndCountsOnlyImageAndButtonClicksUnlessFullclick() throws Exception {
        StandIn.Ad ad = new StandIn.Ad("T", "D").image(TestSupport.png("l-img", 100, 50)).button("Install");
        OppoNativeLoader loader = load(ad);
        TestSupport.waitFor(() -> loader.getChildCount() > 0);
        View root = loader.getChildAt(0);
        View image = root.findViewWithTag("contentView");
        TextView button = root.findViewWithTag("openView");
        assertEquals("Install", button.getText().toString());
        // The 100x50 image keeps its 2:1 ratio when laid out, so its height is half its width.
        assertEquals(image.getLayoutParams().width / 2, image.getLayoutParams().height);
        assertEquals(1, ad.shows);
        // While fullclick is off, a click on the root outside the image and the button is ignored.
        root.performClick();
        assertEquals(List.of(), calls);
        image.performClick();
        button.performClick();
        // The image click and the button click each report 2.
        assertEquals(List.of(2, 2), calls);
        // With fullclick true the root click now counts, without any reload, so the param is read
        // at click time.
        TestSupport.setParams(activity, Map.of("fullclick", "true"));
        root.performClick();
        assertEquals(List.of(2, 2, 2), calls);
        // Three counted clicks reach the ad; the first root click, which was ignored, does not.
        assertEquals(3, ad.clicks);
    }

    @Test
    public void aTapOnTheCloseButtonClosesEvenOverATallImage() throws Exception {
        // The image is four times taller than wide and fills the space under the close button, yet
        // a tap there must still reach the close button.
        OppoNativeLoader loader = load(new StandIn.Ad("T", "D").image(TestSupport.png("l-tall", 100, 400)));
        TestSupport.waitFor(() -> loader.getChildCount() > 0);
        // Attaching the loader as the content view gives its views real positions for the touch to
        // hit.
        activity.setContentView(loader);
        TestSupport.idle();
        ViewGroup root = (ViewGroup) loader.getChildAt(0);
        View close = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            close = root.getChildAt(i) instanceof CloseImageView ? root.getChildAt(i) : close;
        }
        // The centre of the close button, from its left and top within root.
        float x = close.getLeft() + close.getWidth() / 2f, y = close.getTop() + close.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down and up pair goes through the loader's touch dispatch rather than
            // performClick, so the routing of touches over the image is what gets checked.
            loader.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        TestSupport.idle();
        // Closing removes the ad view and reports nothing to the callback.
        assertEquals(0, loader.getChildCount());
        assertEquals(List.of(), calls);
    }

    @Test
    public void showtipToastsWhileTodaysCountIsUnderTipnum() {
        // showtip on with tipnum 1 allows one tip toast per day.
        TestSupport.setParams(activity, Map.of("showtip", "1", "tipnum", "1"));
        load(new StandIn.Ad("T", "D"));
        assertEquals("点击安装app可获得奖励!", ShadowToast.getTextOfLatestToast());
        // The second load on the same day finds the count already at tipnum and shows no further
        // toast.
        load(new StandIn.Ad("T", "D"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void noAdOrNoImageCallsBack0() {
        // Three cases in turn, each expected to report 0: a failed request, an empty answer, and
        // an ad whose image file does not exist.
        load(); // nothing handed: the SDK fails
        StandIn.serve("oppo-native-id");
        load(); // an empty answer
        load(new StandIn.Ad("T", "D").image("file:/nowhere/l.png"));
        // waitFor allows the missing-image case to report later than the idle inside load.
        TestSupport.waitFor(() -> calls.size() == 3);
        assertEquals(List.of(0, 0, 0), calls);
    }
}
