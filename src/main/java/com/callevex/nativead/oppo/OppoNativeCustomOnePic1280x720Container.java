/*
 * Loads an Oppo native ad for the horizontal 1280x720 slot and shows it through
 * OppoContainerOnePic1280x720UI. Unlike the plain custom container, every failure path calls
 * loadLy1280x720 with the same tag, y and listener instead of reporting failure. The flow is:
 * check permissions, release the old ad, create the UI, request the ad with the slot's own id,
 * copy the first entry into an OppoUIBean, and let the UIListener place the container and report
 * success and show. Clicks are forwarded to the ad data; closing calls close.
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
import com.callevex.nativead.common.container.ContainerNativeCustomScaleFixedImpl;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.util.List;

/**
 * 横图广告
 */
public class OppoNativeCustomOnePic1280x720Container extends ContainerNativeCustomScaleFixedImpl {

    /**
     * Recreated on each load after destroy; destroy releases and clears it.
     */
    private NativeAd nativeAd;
    /**
     * Read by the listener callbacks when they fire, so they act on the latest valid ad.
     */
    private INativeAdData iNativeAdData;

    public OppoNativeCustomOnePic1280x720Container(){
    }

    public OppoNativeCustomOnePic1280x720Container(Object tag){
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
    public void loadNativeAD(final Activity activity, float y, float h, final ADLoadListener adLoadListener){
        // The height argument is ignored; only y is passed to the 1280x720 load.
        loadNativeADTemplet1280x720(activity, y, adLoadListener);
    }

    @Override
    public void loadNativeADTemplet1280x720(final Activity activity, final float y, final ADLoadListener adLoadListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean noWriteStorage = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            boolean noPhoneState = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            // A missing permission is requested, and this load goes to loadLy1280x720 before
            // destroy or UI creation run.
            if (noWriteStorage || noPhoneState) {
                // If either permission is missing, it is requested and the load turns to the
                // fallback.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
                loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
                return;
            }
        }

        destroy();
        // The UI is created before the request, so the success callback can call initView on it
        // directly.
        containerUI = new OppoContainerOnePic1280x720UI(activity,tag);

        // This slot uses its own id getter, separate from the plain native id.
        String natid = MySDK.getIdModel(PChannel.TAG_OPPO).getNatid_pic_1280x720();

        nativeAd = new NativeAd(activity, natid, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // An empty or invalid result turns to the fallback.
                if(list==null || list.size()<=0) {
                    loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
                    return;
                }
                final OppoUIBean bean = new OppoUIBean();
                // Only the first returned entry is used.
                iNativeAdData = list.get(0);
                if(iNativeAdData==null || !iNativeAdData.isAdValid()) {
                    loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
                    return;
                }
                List<INativeAdFile> iconFiles = iNativeAdData.getIconFiles();
                if(iconFiles!=null && iconFiles.size()>0){
                    bean.setIconUrl(iconFiles.get(0).getUrl());
                }

                //广告主
                bean.setTitle(iNativeAdData.getTitle());

                List<INativeAdFile> imgFiles = iNativeAdData.getImgFiles();
                // With no images, the first icon URL is used as the image, so the UI has a picture
                // when either list has an entry.
                if(imgFiles!=null && imgFiles.size()>0){
                    bean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl());
                }else if(iNativeAdData.getIconFiles()!=null && iNativeAdData.getIconFiles().size()>0){
                    bean.setImgUrl(iNativeAdData.getIconFiles().get(0).getUrl());
                }

                //广告标识图片
                INativeAdFile logoFile = iNativeAdData.getLogoFile();
                if(logoFile!=null){
                    bean.setLogoUrl(logoFile.getUrl());
                }
                //描述
                bean.setDesc(iNativeAdData.getDesc());
                bean.setTextButton(iNativeAdData.getClickBnText());

                containerUI.initView(bean, new UIListener() {
                    @Override
                    public void onClosed() {
                        close();
                    }

                    @Override
                    public void onClicked(View v) {
                        iNativeAdData.onAdClick(v);
                    }

                    @Override
                    public void onViewInitSuccess() {
                        // On success the container is placed at y only, then success is reported,
                        // then the show is reported with the UI's view.
                        addContainer(activity,y);
                        callADLoadSuccess(activity,adLoadListener);
                        iNativeAdData.onAdShow(containerUI.getView());
                    }

                    @Override
                    public void onViewInitFailed(String msg) {
                        // A failure to build the view also goes to the fallback rather than to the
                        // load listener.
                        loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
                    }
                });
            }

            @Override
            public void onAdFailed(NativeAdError e) {
                LogUtils.log("广告加载失败onAdFailed",e.getCode()+e.getMsg());
                // SDK load failures are logged with the code and message, then handed to the
                // fallback.
                loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
            }

            @Override
            public void onAdError(NativeAdError e, INativeAdData iNativeAdData) {
                LogUtils.log("广告加载失败onAdError",e.getCode()+e.getMsg());
                loadLy1280x720(PChannel.TAG_OPPO,activity,tag,y,adLoadListener);
            }
        });
        nativeAd.loadAd();
    }

}
