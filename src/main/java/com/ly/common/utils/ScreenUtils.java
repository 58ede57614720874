package com.ly.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds to nearest for positive dp. For example, 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the window's visible display frame; the screen width while the window has none
     * yet (before it is laid out).
     */
    public static int getVisibleFrameWidth(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.width() > 0 ? frame.width() : getScreenWidth(activity);
    }

    /** Screen width in dp. */
    public static float getDPWidth(Activity activity) {
        // For example, 1080px at density 3.0 gives 360dp.
        return getScreenWidth(activity) / activity.getResources().getDisplayMetrics().density;
    }
}
