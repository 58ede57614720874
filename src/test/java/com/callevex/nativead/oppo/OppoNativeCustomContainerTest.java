/*
 * Covers two containers that put the ad UI directly on the decor view, at a top margin worked out
 * from y and scale. OppoNativeCustomContainer uses its normal layout, and
 * OppoNativeCustomOnePic1280x720Container shows a single image in a 1280:720 frame. The
 * one-picture container falls back to a house ad from the spotads_simage param when the SDK or the
 * image fails, and reports no house ad when the list is empty. The last test checks that close,
 * called while the image is still pending, keeps the UI from being added.
 */
package com.callevex.nativead.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** OppoNativeCustomContainer (normal UI) and OppoNativeCustomOnePic1280x720Container. */
@RunWith(RobolectricTestRunner.class)
public class OppoNativeCustomContainerTest extends NativeContainerTestBase {

    @Test
    public void normalUiIsPlacedByYAndScaleAndClosingDestroysIt() throws Exception {
        StandIn.Ad ad = new StandIn.Ad("Title", "Desc").image(TestSupport.png("n-img", 400, 200))
                .logo(TestSupport.png("n-logo", 20, 20)).button("Get");
        StandIn.serve(NATID, ad);
        OppoNativeCustomContainer container = new OppoNativeCustomContainer("n");
        // At y 1 and scale 0.5, loadAtBottom checks that the UI's scaled height ends at the bottom
        // of the screen.
        View ui = loadAtBottom(container, 0.5f);
        assertEquals(0.5f, ui.getScaleX(), 0);
        ViewGroup root = (ViewGroup) ui;
        // Title row, image, logo, bottom bar with the description and the button.
        assertEquals(4, root.getChildCount());
        // Child 0 is the title row and child 3 is the bottom bar.
        assertNotNull(find(root.getChildAt(0), "Title"));
        assertNotNull(find(root.getChildAt(3), "Desc"));
        assertNotNull(find(root.getChildAt(3), "Get"));
        assertEquals(1, ad.shows);
        // A click anywhere on the root counts as a click on the ad.
        ui.performClick();
        assertEquals(1, ad.clicks);
        find(ui, v -> v instanceof CloseImageView).performClick();
        assertNull(ui.getParent());
        // show after close does not bring the UI back.
        container.show();
        assertNull(ui.getParent());
    }

    @Test
    public void onePicShowsTheAdInA1280x720Frame() throws Exception {
        StandIn.Ad ad = new StandIn.Ad("T", "D").image(TestSupport.png("p-img", 640, 360));
        StandIn.serve(PICID, ad);
        // A scale of 0 is treated as 1 by loadAtBottom's placement check.
        ViewGroup ui = (ViewGroup) loadAtBottom(new OppoNativeCustomOnePic1280x720Container("p"), 0);
        View image = ui.getChildAt(0);
        int width = ScreenUtils.getScreenWidth(activity);
        assertEquals(width, image.getLayoutParams().width);
        // The frame spans the full screen width with height width * 720 / 1280, so a 1080-pixel
        // width gives 607 after integer division.
        assertEquals(width * 720 / 1280, image.getLayoutParams().height);
        assertNotNull(find(ui, v -> v instanceof CloseImageView));
        assertEquals(1, ad.shows);
        image.performClick();
        assertEquals(1, ad.clicks);
    }

    @Test
    public void onePicShowsAHouseAdWhenTheSdkOrTheImageFails() throws Exception {
        // A house-ad list with one entry: a local PNG as its image and a url that a click opens.
        TestSupport.setParams(activity, Map.of("spotads_simage", "[{\"id\":\"a1\",\"image\":\""
                + TestSupport.png("house", 320, 180) + "\",\"url\":\"http://127.0.0.1/house\"}]"));
        StandIn.fail(PICID, 3, "none");
        OppoNativeCustomOnePic1280x720Container container = new OppoNativeCustomOnePic1280x720Container("h");
        ViewGroup ui = (ViewGroup) loadAtBottom(container, 0);
        ui.getChildAt(0).performClick();
        // Clicking the house ad starts an activity whose data is the entry's url.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/house", opened.getDataString());
        container.close();

        // An ad whose image file is missing also falls back to the house ad, so this load still
        // succeeds at the bottom.
        StandIn.serve(PICID, new StandIn.Ad("T", "D").image("file:/nowhere/p.png"));
        loadAtBottom(container, 0);

        // With the params emptied there is no house ad left, so the load fails with that message.
        TestSupport.setParams(activity, Map.of());
        load(container, 1f, 0);
        assertEquals(List.of("no house ad"), heard);
    }

    @Test
    public void aContainerClosedBeforeItsImageArrivesShowsNothing() throws Exception {
        // Set when the SDK's answer is being read, because getClickBnText is overridden to flag
        // it.
        boolean[] answered = {false};
        StandIn.serve(NATID, new StandIn.Ad("T", "D") {
            @Override
            public String getClickBnText() {
                answered[0] = true;
                return null;
            }
        }.image(TestSupport.png("c-img", 40, 20)).logo(TestSupport.png("c-logo", 10, 10)));
        OppoNativeCustomContainer container = new OppoNativeCustomContainer("c");
        int children = decor.getChildCount();
        // The first load succeeds and adds its UI; the child count was taken before it.
        loadAtBottom(container, 1);
        // Reset so the loop below stops at the second load's answer rather than the first.
        answered[0] = false;
        container.loadNativeAD(activity, 1f, 1f, listener);
        // Up to the SDK's answer: the image, now in the cache, comes in a post that close must stop.
        while (!answered[0]) {
            // Runs main-looper tasks one at a time, stopping before the image post can run.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        container.close();
        TestSupport.idle();
        assertEquals(List.of("ok"), heard);
        // heard still holds only the first load's ok, so the second load never reported, and the
        // decor view is back to its count from before the first load.
        assertEquals(children, decor.getChildCount());
    }
}
