/*
 * Loads one Oppo native ad and shows it through OppoContainerNormalUI. loadNativeAD checks runtime
 * permissions, releases any previous ad through destroy, and creates a NativeAd with the id from
 * MySDK, then starts the load. On success the first ad entry is copied into an OppoUIBean and
 * handed to the UI. A UIListener routes close, click and show events back to the ad data, and
 * every failure goes to adLoadListener.onADLoadFail.
 */
package com.callevex.nativead.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.ly.http.utils.LogUtils;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerNativeCustomImpl;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.util.List;

public class OppoNativeCustomContainer extends ContainerNativeCustomImpl {

    /**
     * Replaced on each load; destroy releases it and clears the reference.
     */
    private NativeAd nativeAd;
    /**
     * The listener callbacks read this field when they fire, so click and show reports use the ad
     * from the latest successful response.
     */
    private INativeAdData iNativeAdData;

    public OppoNativeCustomContainer() {
    }

    public OppoNativeCustomContainer(Object tag) {
        super(tag);
    }

    @Override
    public void destroy() {
        super.destroy();
        if(nativeAd!=null){
            nativeAd.destroyAd();
        }
        nativeAd = null;
    }

    @Override
    public void loadNativeAD(final Activity activity, final float y, final float scale, final ADLoadListener adLoadListener) {
        // Runtime permission checks apply only from API 23; earlier versions grant these
        // permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean noWriteStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean noPhoneState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            if (noWriteStorage || noPhoneState) {
                // If either permission is missing, it is requested and this load ends as a failure;
                // the caller has to load again after the grant.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
                adLoadListener.onADLoadFail("Oppo原生广告加载失败，无权限");
                return;
            }
        }

        // A repeated load first releases the NativeAd created by the previous one.
        destroy();

        String natid = MySDK.getIdModel(PChannel.TAG_OPPO).getNatid();
        nativeAd = new NativeAd(activity, natid, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // An empty or invalid result tells the listener the load failed.
                if(list==null || list.size()<=0) {
                    adLoadListener.onADLoadFail("Oppo原生广告加载失败，无广告");
                    return;
                }
                final OppoUIBean bean = new OppoUIBean();
                // Only the first returned entry is used, even if there are more.
                iNativeAdData = list.get(0);
                if(iNativeAdData==null || !iNativeAdData.isAdValid()) {
                    adLoadListener.onADLoadFail("Oppo原生广告加载失败，无广告");
                    return;
                }
                List<INativeAdFile> iconFiles = iNativeAdData.getIconFiles();
                if(iconFiles!=null && iconFiles.size()>0){
                    bean.setIconUrl(iconFiles.get(0).getUrl());
                }

                //广告主
                bean.setTitle(iNativeAdData.getTitle());

                // The image URL is set only when images exist; here the icon is not used in its
                // place.
                boolean hasImages = iNativeAdData.getImgFiles() != null && iNativeAdData.getImgFiles().size() > 0;
                if (hasImages) {
                    bean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl());
                }
                //广告标识图片
                INativeAdFile logoFile = iNativeAdData.getLogoFile();
                if(logoFile!=null){
                    bean.setLogoUrl(logoFile.getUrl());
                }
                //描述
                bean.setDesc(iNativeAdData.getDesc());
                bean.setTextButton(iNativeAdData.getClickBnText());

                containerUI = new OppoContainerNormalUI(activity, tag);
                // The UI reports back through this listener: closing releases the ad, and a click
                // is forwarded to the ad data with the view the UI passes.
                containerUI.initView(bean, new UIListener() {
                    @Override
                    public void onClosed() {
                        destroy();
                    }

                    @Override
                    public void onClicked(View v) {
                        iNativeAdData.onAdClick(v);
                    }

                    @Override
                    public void onViewInitSuccess() {
                        // On success the container is placed at y with scale, the load listener is
                        // told, and only then is the show reported with the UI's view.
                        addContainer(activity,y,scale);
                        callADLoadSuccess(activity,adLoadListener);
                        iNativeAdData.onAdShow(containerUI.getView());
                    }

                    @Override
                    public void onViewInitFailed(String msg) {
                        adLoadListener.onADLoadFail(msg);
                    }
                });
            }

            @Override
            public void onAdFailed(NativeAdError e) {
                // Both failure callbacks log the error and pass the code joined with the message
                // to the load listener.
                LogUtils.log("广告加载失败onAdFailed",e.getCode()+e.getMsg());
                adLoadListener.onADLoadFail(e.getCode()+e.getMsg());
            }

            @Override
            public void onAdError(NativeAdError e, INativeAdData iNativeAdData) {
                LogUtils.log("广告加载失败onAdError",e.getCode()+e.getMsg());
                adLoadListener.onADLoadFail(e.getCode()+e.getMsg());
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public void loadNativeADTemplet1280x720(Activity mainActivity, float ratio, ADLoadListener adLoadListener) {
    }

}
