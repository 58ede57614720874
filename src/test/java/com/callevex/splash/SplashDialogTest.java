/*
 * Drives SplashDialog through its house-ad path. Each test stores a spotads_simage parameter
 * holding one ad, a1, then shows the dialog, loads the ad and records the listener calls in got.
 * Successful loads are awaited with TestSupport.waitFor. The tests then check the shown bitmap,
 * the count kept in PrefsUtil under the ad's id, the view intent opened on click, and whether the
 * dialog closed.
 */
package com.callevex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.callevex.util.PrefsUtil;
import com.ly.testsupport.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
    /**
     * Listener calls in order, each "callBack" or "error". It starts empty in every test because
     * JUnit builds a new instance per test method.
     */
    private final List<String> got = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        TestSupport.reset();
        act = TestSupport.activity(true);
    }

    /** Shows the dialog and loads the house ad a1 (none when image is null). */
    private SplashDialog show(String image, String url) {
        // With a null image no parameter is stored, and since setUp's reset cleared them all, the
        // dialog finds no house ads.
        if (image != null) {
            // The JSON is built by concatenation, so image and url are inserted unescaped and must
            // not contain quotes.
            TestSupport.setParams(act, Map.of("spotads_simage",
                    "[{\"id\":\"a1\",\"image\":\"" + image + "\",\"url\":\"" + url + "\"}]"));
        }
        SplashDialog dialog = new SplashDialog(act);
        dialog.showDialog();
        dialog.loadAd(act, new SplashListener() {
            public void callBack(View rootView, Bitmap bitmap) { got.add("callBack"); }
            public void error() { got.add("error"); }
        });
        return dialog;
    }

    @Test
    public void showsAHouseAdCountsItAndOpensItsTarget() throws Exception {
        SplashDialog d = show(TestSupport.png("house", 40, 30), "http://example.com/a1");
        TestSupport.waitFor(() -> d.adBitmap != null);
        // 40 is the width png was asked for, so the shown drawable holds the decoded file.
        assertEquals(40, ((BitmapDrawable) d.adImage.getDrawable()).getBitmap().getWidth());
        // A single load leaves the ad's count at 1.
        assertEquals(1, PrefsUtil.getInt(act, "a1"));
        d.adImage.performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/a1", opened.getDataString());
        // There is one callBack in total across load and click.
        assertEquals(List.of("callBack"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void noHouseAdsTellsErrorAndCloses() {
        SplashDialog d = show(null, null);
        assertEquals(List.of("error"), got);
        assertFalse(d.isShowing());
    }

    @Test
    public void anImageThatCannotLoadTellsErrorAndCloses() {
        // The file: url points to a missing file, so the error arrives after a load attempt;
        // waitFor polls until got fills.
        SplashDialog d = show("file:/no/such/image.png", "http://example.com/a1");
        TestSupport.waitFor(() -> !got.isEmpty());
        assertEquals(List.of("error"), got);
        assertFalse(d.isShowing());
        // The count still rises to 1, so it is kept by id before the image loads.
        assertEquals(1, PrefsUtil.getInt(act, "a1")); // counted though it never showed
    }

    @Test
    public void clickBeforeTheImageWithNoTargetTellsErrorAndStaysOpen() throws Exception {
        // The target url is empty, and the click is made right after show, before waiting for the
        // image.
        SplashDialog d = show(TestSupport.png("early", 40, 30), "");
        d.adImage.performClick();
        assertEquals(List.of("error"), got);
        assertTrue(d.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
        // Waiting for the image lets the load finish inside this test rather than run on into the
        // next.
        TestSupport.waitFor(() -> d.adBitmap != null); // no load left running
    }
}
