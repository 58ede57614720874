/*
 * Checks UIUtils.doLayoutScreenAdaptation, which rescales the sizes, margins and padding in a view
 * tree to the screen, and UIUtils.zoomImg, which resizes a bitmap. The configured screen is
 * 720x1440 pixels. The expected values scale widths by 2/3 and heights by 3/4, which matches a
 * 1080x1920 design size. WRAP_CONTENT, MATCH_PARENT and a zero weighted width stay unchanged.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ly.testsupport.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi") // 720x1440: width x2/3, height x3/4
public class UIUtilsTest {

    @Test
    public void layoutAdaptationScalesTreeToScreen() throws Exception {
        // The screen size is cached statically; forget what earlier tests left there.
        for (String name : new String[]{"mCurWidthPixels", "mCurHeightPixels"}) {
            java.lang.reflect.Field field = UIUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        Activity activity = TestSupport.activity(false);
        LinearLayout root = new LinearLayout(activity);
        RelativeLayout box = new RelativeLayout(activity);
        LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(540, 960);
        boxParams.leftMargin = 60;
        box.setPadding(30, 0, 0, 0);
        root.addView(box, boxParams);
        View square = new View(activity);
        RelativeLayout.LayoutParams squareParams = new RelativeLayout.LayoutParams(300, 300);
        squareParams.topMargin = 30;
        box.addView(square, squareParams);
        View wrap = new View(activity);
        box.addView(wrap, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View weighted = new View(activity);
        root.addView(weighted, new LinearLayout.LayoutParams(0, 96, 1));

        UIUtils.doLayoutScreenAdaptation(activity, root);

        // 540 * 2/3 = 360 and 960 * 3/4 = 720.
        assertEquals(360, boxParams.width);
        assertEquals(720, boxParams.height);
        // Horizontal values use the width factor: the 60 margin becomes 40 and the 30 left padding
        // becomes 20.
        assertEquals(40, boxParams.leftMargin);
        assertEquals(20, box.getPaddingLeft());
        // The 300x300 square comes out 200x200, so both of its sides take the 2/3 factor, unlike
        // the box's height, and it stays square.
        assertEquals(200, squareParams.width);
        assertEquals(200, squareParams.height);
        // The top margin inside the RelativeLayout also takes 2/3: 30 becomes 20.
        assertEquals(20, squareParams.topMargin);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, wrap.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrap.getLayoutParams().height);
        assertEquals(0, weighted.getLayoutParams().width);
        // The weighted view's 0 width is left alone, and its height of 96 becomes 72 through the
        // 3/4 factor.
        assertEquals(72, weighted.getLayoutParams().height);
    }

    @Test
    public void zoomImgGivesAskedSize() {
        // A 100x50 bitmap asked for at 30x80 comes back at exactly 30x80, so the aspect ratio is
        // not kept.
        Bitmap zoomed = UIUtils.zoomImg(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 30, 80);
        assertEquals(30, zoomed.getWidth());
        assertEquals(80, zoomed.getHeight());
    }
}
