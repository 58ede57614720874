// Stand-in for the OPPO ad SDK.
package com.oppo.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    boolean isAdValid();

    List<INativeAdFile> getImgFiles();

    List<INativeAdFile> getIconFiles();

    /** Null when the ad has no logo. */
    INativeAdFile getLogoFile();

    String getTitle();

    String getDesc();

    String getClickBnText();

    int getInteractionType();

    int getCreativeType();

    /** The app reports that it showed the ad in this view. */
    void onAdShow(View view);

    /** The app reports a click on the ad. */
    void onAdClick(View view);
}
