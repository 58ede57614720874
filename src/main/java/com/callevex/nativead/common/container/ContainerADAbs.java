package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ly.common.utils.ScreenUtils;

/**
 * A native ad container: loads an ad, then shows, closes and destroys it.
 */
public abstract class ContainerADAbs {
    /** Passed to the UI; its image requests carry it, so they are cancelled together. */
    protected Object tag;
    /** Set by the owner to stop a load still running from being shown or reported as a success. */
    public boolean forceClose;

    public ContainerADAbs() {
    }

    public ContainerADAbs(Object tag) {
        this.tag = tag;
    }

    public abstract void show();

    public abstract void close();

    public abstract void destroy();

    public abstract void loadNativeAD(Activity activity, float x, float y, ADLoadListener adLoadListener);

    public abstract void loadNativeADTemplet1280x720(Activity activity, float x, ADLoadListener adLoadListener);

    /** Called after the ad SDK failed to render a view it had handed over. */
    public abstract void dealRenderFail();

    /**
     * activity is not used here. A force-closed container stays silent on a late load, and a null
     * listener is allowed.
     */
    public void callADLoadSuccess(Activity activity, ADLoadListener adLoadListener) {
        if (forceClose || adLoadListener == null) {
            return;
        }
        adLoadListener.onADLoadSuccess();
    }

    /**
     * Distance from the top of the screen at which a view of this width, drawn at scale, sits at
     * position y: 0 puts it against the top of the screen, 1 against the bottom, values in
     * between proportionally (clamped to 0..1).
     */
    protected static int topFor(Activity activity, View view, int width, float y, float scale) {
        // The width is exact and the height unbounded, so the measured height is the view's
        // natural height at that width.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        float shownHeight = view.getMeasuredHeight() * scale;
        float position = Math.max(0f, Math.min(1f, y));
        // Example: on a screen 1920 high, a view 300 high at scale 1 with y 0.5 gives a top of 0.5
        // * 1620 = 810. A view taller than the screen gets 0.
        return (int) (position * Math.max(0f, ScreenUtils.getScreenHeight(activity) - shownHeight));
    }

    /**
     * Adds view over the activity's content (on the decor view), width px wide and centred,
     * placed at y as {@link #topFor} says and drawn at scale from its top centre.
     */
    protected static void addToActivity(Activity activity, View view, int width, float y, float scale) {
        // A view can have only one parent, and addView throws for one that is still attached.
        removeFromParent(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = topFor(activity, view, width, y, scale);
        // The pivot sits at the top centre, so scaling keeps the top edge at topMargin and the
        // view centred.
        view.setPivotX(width / 2f);
        view.setPivotY(0);
        view.setScaleX(scale);
        view.setScaleY(scale);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
    }

    /**
     * Does nothing for a null or detached view, so it can be called repeatedly.
     */
    protected static void removeFromParent(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
