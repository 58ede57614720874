// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

import android.view.View;

/** A ready-made ad view: render() before showing it, destroy() when done. */
public interface INativeTempletAdView {
    View getAdView();

    void render();

    void destroy();
}
