package com.callevex.nativead.common.container;

import android.app.Activity;

import com.ly.common.utils.ScreenUtils;

/**
 * Container whose subclass builds its own ContainerUI from the ad data and, once the UI is
 * complete, puts it on the activity with addContainer.
 */
public abstract class ContainerNativeCustomImpl extends ContainerADAbs {

    protected ContainerUI containerUI;
    private Activity activity;
    private float y;
    private float scale = 1f;

    public ContainerNativeCustomImpl() {
    }

    public ContainerNativeCustomImpl(Object tag) {
        super(tag);
    }

    /**
     * Puts the UI over the activity's content at the screen's width, its position given by y
     * (0 top of the screen .. 1 bottom) and drawn at scale (1 = as laid out; 0 or less counts as
     * 1) from its top centre.
     */
    public void addContainer(Activity activity, float y, float scale) {
        // The placement is stored before the checks, so a later show() has it even if this call
        // returned early.
        this.activity = activity;
        this.y = y;
        this.scale = scale > 0 ? scale : 1f;
        if (forceClose || containerUI == null) {
            return;
        }
        addToActivity(activity, containerUI.getView(), ScreenUtils.getScreenWidth(activity), this.y, this.scale);
    }

    /** Puts a closed UI back where addContainer placed it. */
    @Override
    public void show() {
        // A UI that still has a parent is on screen already, and adding it again would throw.
        if (forceClose || containerUI == null || activity == null || containerUI.getView().getParent() != null) {
            return;
        }
        addContainer(activity, y, scale);
    }

    /** Stops the UI's image requests and takes it off screen; show() can bring it back. */
    @Override
    public void close() {
        if (containerUI == null) {
            return;
        }
        // Pending image requests are stopped before the view goes off screen.
        containerUI.cancelNetWork();
        removeFromParent(containerUI.getView());
    }

    @Override
    public void destroy() {
        close();
        if (containerUI == null) {
            return;
        }
        containerUI.destroyView();
        // After this, show and close do nothing until a new UI is set.
        containerUI = null;
    }

    @Override
    public void dealRenderFail() {
    }
}
