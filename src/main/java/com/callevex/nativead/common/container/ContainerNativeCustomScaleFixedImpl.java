package com.callevex.nativead.common.container;

import android.app.Activity;
import android.view.View;

import com.callevex.entry.SpotAdInfo;
import com.callevex.nativead.oppo.OppoContainerOnePic1280x720UI;
import com.callevex.nativead.oppo.OppoUIBean;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.ly.common.utils.LogUtils;

import java.util.List;

/**
 * Container for a slot of fixed 1280x720 shape across the screen width. When the ad SDK has
 * nothing, loadLy1280x720 fills the slot with a house ad instead.
 */
public abstract class ContainerNativeCustomScaleFixedImpl extends ContainerNativeCustomImpl {

    public ContainerNativeCustomScaleFixedImpl() {
    }

    public ContainerNativeCustomScaleFixedImpl(Object tag) {
        super(tag);
    }

    /** Puts the UI on the activity at y (0 top .. 1 bottom), unscaled. */
    public void addContainer(Activity activity, float y) {
        addContainer(activity, y, 1f);
    }

    /**
     * Shows one of the house ads (Configure.getSpotAds_simage) in the slot: its image with a close
     * button and label, a click opening its target. The listener hears success once the image is shown,
     * failure when there is no house ad or its image can't be had.
     */
    public void loadLy1280x720(String channel, final Activity activity, Object tag, final float y, final ADLoadListener adLoadListener) {
        // An empty list fails the load at once. size() is called on the list, so it must not be
        // null.
        List<SpotAdInfo> spotAds = Configure.getSpotAds_simage(activity);
        LogUtils.log("loadLy1280x720", channel + " house ads: " + spotAds.size());
        if (spotAds.isEmpty()) {
            if (adLoadListener != null) {
                adLoadListener.onADLoadFail("no house ad");
            }
            return;
        }
        // One house ad per load, picked by MySDK.random over the list's indices.
        final SpotAdInfo adInfo = spotAds.get(MySDK.random(spotAds.size()));
        // Drops whatever the SDK's UI had built, the SDK's own ad is left to destroy().
        if (containerUI != null) {
            containerUI.destroyView();
        }
        OppoUIBean bean = new OppoUIBean();
        bean.setImgUrl(adInfo.getImageUrl());
        // The UI takes the tag passed in here, not the container's, so cancelNetWork stops
        // requests of that tag.
        containerUI = new OppoContainerOnePic1280x720UI(activity, tag);
        containerUI.initView(bean, new UIListener() {
            @Override
            public void onClosed() {
                // close keeps the UI, so show can bring it back.
                close();
            }

            @Override
            public void onClicked(View view) {
                adInfo.lunchAction(activity);
            }

            @Override
            public void onViewInitSuccess() {
                // Placed at the screen width, unscaled, before success is reported. forceClose
                // suppresses both.
                addContainer(activity, y);
                callADLoadSuccess(activity, adLoadListener);
            }

            @Override
            public void onViewInitFailed(String msg) {
                // Failure is reported even when forceClose is set, unlike success.
                if (adLoadListener != null) {
                    adLoadListener.onADLoadFail(msg);
                }
            }
        });
    }
}
