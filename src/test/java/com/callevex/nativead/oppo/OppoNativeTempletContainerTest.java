/*
 * Covers the two template containers, where the SDK renders the ad view itself.
 * OppoNativeTempletContainer adds that view to the decor view at a width set by scale, and
 * OppoNativeTemplet2InterContainer shows it in a dialog. Closing either one through the view
 * tagged close undoes the container, so a later show puts nothing back. An ad that fails to render
 * is reported as 10002 followed by its message and leaves nothing shown.
 */
package com.callevex.nativead.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.ly.common.utils.ScreenUtils;
import com.ly.testsupport.TestSupport;
import com.oppo.mobad.api.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** OppoNativeTempletContainer (the SDK's view on the activity) and OppoNativeTemplet2InterContainer (in a dialog). */
@RunWith(RobolectricTestRunner.class)
public class OppoNativeTempletContainerTest extends NativeContainerTestBase {

    @Test
    public void theSdkViewIsShownAndItsCloseDestroysTheContainer() {
        StandIn.Ad ad = new StandIn.Ad("T", "D");
        StandIn.serve(NATID, ad);
        OppoNativeTempletContainer templet = new OppoNativeTempletContainer("t");
        load(templet, 0.5f, 0.5f);
        TestSupport.idle();
        assertEquals(List.of("ok"), heard);
        // The tagged ad view sits inside a wrapper that the container adds directly to the decor
        // view.
        View view = (View) decor.findViewWithTag("ad").getParent();
        assertEquals(decor, view.getParent());
        // The width is the screen width times the 0.5 scale.
        assertEquals(ScreenUtils.getScreenWidth(activity) / 2, view.getLayoutParams().width);
        assertEquals(1, ad.shows);
        decor.findViewWithTag("close").performClick();
        // show after the close finds nothing to show.
        templet.show();
        assertNull(decor.findViewWithTag("ad"));

        OppoNativeTemplet2InterContainer inter = new OppoNativeTemplet2InterContainer("d");
        load(inter, 0.5f, 1f);
        assertEquals(List.of("ok"), heard);
        // The inter container shows the ad in a dialog as soon as it loads.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertFalse(dialog.isShowing());
        inter.show();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRenderFailureIsToldAndUndoesTheContainer() {
        StandIn.serve(NATID, new StandIn.Ad("T", "D").failing("bad"));
        load(new OppoNativeTempletContainer("t"), 0, 1);
        // The render failure is reported as code 10002 followed by the message; waitFor covers it
        // arriving after load has returned.
        TestSupport.waitFor(() -> heard.contains("10002bad"));
        assertNull(decor.findViewWithTag("ad"));

        load(new OppoNativeTemplet2InterContainer("d"), 0, 1);
        TestSupport.waitFor(() -> heard.contains("10002bad"));
        // After the failure the dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
