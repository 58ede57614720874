package com.callevex.nativead.common.container;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Container for the ad SDK's ready-made (template) view, shown in a dialog over the activity.
 */
public abstract class ContainerNativeTempletDialogImpl extends ContainerADAbs {

    private Activity activity;
    private View adView;
    private Dialog dialog;

    public ContainerNativeTempletDialogImpl() {
    }

    public ContainerNativeTempletDialogImpl(Object tag) {
        super(tag);
    }

    /**
     * Shows adView in a borderless dialog widthWeightPercent of the screen width wide (outside
     * 0..1: the whole width), at heightWeightPercent (0 top of the screen .. 1 bottom), then tells
     * the listener of success.
     */
    public void addContainer(Activity activity, View adView, float heightWeightPercent, float widthWeightPercent, ADLoadListener adLoadListener) {
        // Any earlier dialog and view are dropped first, so a container holds at most one dialog.
        release();
        this.activity = activity;
        this.adView = adView;
        // The activity and view are stored even when force-closed, but no dialog is made, so show
        // does nothing.
        if (forceClose) {
            return;
        }
        int width = ContainerNativeTempletImpl.widthFor(activity, widthWeightPercent);
        // setContentView needs a view without a parent.
        removeFromParent(adView);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(adView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The window background is transparent, so only adView shows, without a dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = width;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With Gravity.TOP, y is an offset from the top, so the dialog sits where
        // ContainerNativeTempletImpl would place the view.
        attributes.y = topFor(activity, adView, width, heightWeightPercent, 1f);
        window.setAttributes(attributes);
        show();
        callADLoadSuccess(activity, adLoadListener);
    }

    /** Shows the dialog again after close. */
    @Override
    public void show() {
        // Showing a dialog over a finishing activity can throw, so that case is skipped.
        if (forceClose || dialog == null || dialog.isShowing() || activity.isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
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
        removeFromParent(adView);
        // After this, show does nothing until addContainer builds a new dialog.
        dialog = null;
        adView = null;
    }
}
