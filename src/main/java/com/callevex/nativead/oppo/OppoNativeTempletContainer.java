/*
 * Loads one Oppo native template ad sized from the screen and places its view into the inherited
 * inline container through addContainer, reporting failures to the caller's ADLoadListener.
 * loadNativeAD checks runtime permissions, calls destroy to drop any earlier ad, reads the native
 * id from the Oppo id model and starts the request. The SDK listener keeps and renders the first
 * returned view. The loader and view fields are shared by loadNativeAD, the callbacks and destroy,
 * which nulls both.
 */
package com.callevex.nativead.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ly.common.utils.ScreenUtils;
import com.ly.http.utils.LogUtils;
import com.oppo.mobad.api.ad.NativeTempletAd;
import com.oppo.mobad.api.listener.INativeTempletAdListener;
import com.oppo.mobad.api.params.INativeTempletAdView;
import com.oppo.mobad.api.params.NativeAdError;
import com.oppo.mobad.api.params.NativeAdSize;
import com.callevex.entry.AdIdModel;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerNativeTempletImpl;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.util.List;

public class OppoNativeTempletContainer extends ContainerNativeTempletImpl {
    /**
     * Loader from the latest loadNativeAD; null before the first load and after destroy.
     */
    private NativeTempletAd nativeTempletAd;
    /**
     * View from the latest successful load; destroyed before a newer one replaces it.
     */
    private INativeTempletAdView iNativeTempletAdView;

    public OppoNativeTempletContainer() {
    }

    public OppoNativeTempletContainer(Object tag) {
        super(tag);
    }

    @Override
    public void destroy() {
        // Parent cleanup first, then each SDK object is released only if present, so repeated
        // calls from loadNativeAD and onAdClose are harmless.
        super.destroy();
        if (iNativeTempletAdView != null) {
            iNativeTempletAdView.destroy();
            iNativeTempletAdView = null;
        }
        if (nativeTempletAd != null) {
            nativeTempletAd.destroyAd();
            nativeTempletAd = null;
        }
    }

    /**
     * Empty override: no 1280x720 template is produced and the listener is never called from here.
     */
    @Override
    public void loadNativeADTemplet1280x720(Activity activity, float widthWeight, ADLoadListener adLoadListener) {

    }

    @Override
    public void loadNativeAD(final Activity activity, final float heightWeightPercent, final float widthWeightPercent, final ADLoadListener adLoadListener) {
        // On API 23 and above, missing either permission ends the load immediately with a failure
        // callback; the permission request gets no follow-up here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
            adLoadListener.onADLoadFail("Oppo原生广告加载失败，无权限");
            return;
        }
        // Drops the previous ad before its fields are reassigned.
        destroy();
        AdIdModel idModel = MySDK.getIdModel(PChannel.TAG_OPPO);
        String natid = idModel.getNatid();
        // Height is also taken from the screen width, giving a square request such as 360x360 on a
        // 360dp wide screen.
        NativeAdSize screenSize = new NativeAdSize.Builder().setWidthInDp((int) ScreenUtils.getDPWidth(activity)).setHeightInDp((int) ScreenUtils.getDPWidth(activity)).build();
        nativeTempletAd = new NativeTempletAd(activity, natid, screenSize, new INativeTempletAdListener() {

            @Override
            public void onAdSuccess(List<INativeTempletAdView> nativeTempletAdViewList) {
                // Null or empty results are reported as no ad; extra views beyond the first are
                // ignored.
                if (nativeTempletAdViewList != null && nativeTempletAdViewList.size() > 0) {
                    if (iNativeTempletAdView != null) {
                        iNativeTempletAdView.destroy();
                    }
                    iNativeTempletAdView = nativeTempletAdViewList.get(0);
                    // A null view yields neither rendering nor any listener callback.
                    if (iNativeTempletAdView.getAdView() != null) {
                        iNativeTempletAdView.render();
                        addContainer(activity, iNativeTempletAdView.getAdView(), heightWeightPercent, widthWeightPercent, adLoadListener);
                    }
                } else {
                    adLoadListener.onADLoadFail("Oppo原生广告加载失败，无广告");
                }
            }

            @Override
            public void onAdFailed(NativeAdError error) {
                LogUtils.log("广告加载失败onAdFailed", error.getCode() + error.getMsg());
                // The message is code and text joined with no separator, unlike the labelled form
                // in the dialog variant.
                adLoadListener.onADLoadFail(error.getCode() + error.getMsg());
            }

            @Override
            public void onAdClose(INativeTempletAdView nativeTempletAdView) {
                // Closing releases everything, the same as destroy before a reload.
                destroy();
            }

            @Override
            public void onRenderSuccess(INativeTempletAdView nativeTempletAdView) {
            }

            @Override
            public void onRenderFailed(NativeAdError error, INativeTempletAdView nativeTempletAdView) {
                adLoadListener.onADLoadFail(error.getCode() + error.getMsg());
                // The failure is reported before the base container's dealRenderFail runs.
                dealRenderFail();
            }

            @Override
            public void onAdShow(INativeTempletAdView nativeTempletAdView) {
            }

            @Override
            public void onAdClick(INativeTempletAdView nativeTempletAdView) {
            }
        });
        // Outcome comes asynchronously through the listener above.
        nativeTempletAd.loadAd();
    }

}
