package com.callevex.nativead.common.container;

import android.view.View;

/**
 * What a ContainerUI reports to its container.
 */
public interface UIListener {

    /** The user pressed the close button. */
    void onClosed();

    /** The user clicked the ad; view is the view to report the click with. */
    void onClicked(View view);

    /** The view is complete (its images arrived). */
    void onViewInitSuccess();

    /**
     * The view could not be completed, and msg gives the reason.
     */
    void onViewInitFailed(String msg);
}
