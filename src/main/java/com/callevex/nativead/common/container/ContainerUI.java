package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ly.http.HttpUtils;

/**
 * The view of one ad built from data T. Subclasses create rootView in their constructor and fill
 * it in initView, tagging their image requests with tag so cancelNetWork can stop them.
 */
public abstract class ContainerUI<T> {
    protected Activity activity;
    protected Object tag;
    protected ViewGroup rootView;

    public ContainerUI(Activity activity, Object tag) {
        this.activity = activity;
        this.tag = tag;
    }

    public abstract void initView(T data, UIListener uiListener);

    public View getView() {
        return rootView;
    }

    /** Stops the answers of this UI's pending requests (those of its tag). */
    public void cancelNetWork() {
        // Uses the tag given at construction, so UIs that share a tag also cancel each other's
        // requests.
        HttpUtils.getInstance().cancel(tag);
    }

    /**
     * Requests are cancelled first, then the view is detached. rootView itself is kept.
     */
    public void destroyView() {
        cancelNetWork();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
