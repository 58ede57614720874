package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.View;

import com.ly.common.utils.ScreenUtils;

/**
 * Container for the ad SDK's ready-made (template) view, shown over the activity's content.
 */
public abstract class ContainerNativeTempletImpl extends ContainerADAbs {

    private Activity activity;
    private View adView;
    private float heightWeightPercent;
    private int width;

    public ContainerNativeTempletImpl() {
    }

    public ContainerNativeTempletImpl(Object tag) {
        super(tag);
    }

    /**
     * Puts adView over the activity's content, widthWeightPercent of the screen width wide
     * (outside 0..1: the whole width) and centred, at heightWeightPercent (0 top of the screen ..
     * 1 bottom), then tells the listener of success.
     */
    public void addContainer(Activity activity, View adView, float heightWeightPercent, float widthWeightPercent, ADLoadListener adLoadListener) {
        // The placement is kept even when force-closed, for a later show.
        this.activity = activity;
        this.adView = adView;
        this.heightWeightPercent = heightWeightPercent;
        this.width = widthFor(activity, widthWeightPercent);
        if (forceClose) {
            return;
        }
        addToActivity(activity, adView, width, heightWeightPercent, 1f);
        callADLoadSuccess(activity, adLoadListener);
    }

    /**
     * Example: on a screen 1080 wide, 0.8 gives 864. A value of 0, below 0 or above 1 gives 1080.
     */
    static int widthFor(Activity activity, float widthWeightPercent) {
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        return widthWeightPercent > 0 && widthWeightPercent <= 1 ? (int) (screenWidth * widthWeightPercent) : screenWidth;
    }

    /** Puts a closed view back where addContainer placed it. */
    @Override
    public void show() {
        // A view that is still attached is still shown.
        if (forceClose || adView == null || adView.getParent() != null) {
            return;
        }
        addToActivity(activity, adView, width, heightWeightPercent, 1f);
    }

    @Override
    public void close() {
        removeFromParent(adView);
    }

    @Override
    public void destroy() {
        release();
    }

    /** The view that failed to render is taken away for good. */
    @Override
    public void dealRenderFail() {
        release();
    }

    private void release() {
        close();
        // After this, show does nothing until addContainer hands over a new view.
        adView = null;
    }
}
