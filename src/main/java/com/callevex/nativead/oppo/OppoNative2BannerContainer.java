/*
 * Loads one OPPO native ad, copies the first valid result's text and image URLs into a bean, and
 * hands that bean to a banner UI, which builds its view and reports back. A successful build ends
 * in callADLoadSuccess; every failure path ends in onADLoadFail. The fields set during loading
 * (activity, UI, ad and ad data) are later used by show, close and destroy, so show only works
 * after a load has created the UI. destroy releases both the UI and the SDK ad object.
 */
package com.callevex.nativead.oppo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.ly.common.utils.LogUtils;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.callevex.manager.RecordAd;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.router.LyInvocationManager;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.util.List;

public class OppoNative2BannerContainer extends ContainerADAbs {
    /**
     * Set by each load and used by show to find the window that the view is attached to.
     */
    private Activity activity;
    protected ContainerUI containerUI;
    private NativeAd nativeAd;
    /**
     * The ad chosen from the last successful result, used to report impressions on show and clicks
     * from the UI.
     */
    private INativeAdData iNativeAdData;
    public OppoNative2BannerContainer() {
        super();
    }

    public OppoNative2BannerContainer(Object tag) {
        super(tag);
    }


    @Override
    public void show() {
        // forceClose comes from the superclass; when it is set, show attaches nothing.
        if (forceClose) {
            return;
        }

        if (containerUI == null) {
            return;
        }
        // Any exception raised while attaching or reporting is caught and dropped.
        try {
            LogUtils.log("show");
            ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            // The view is detached from any earlier parent first, since Android refuses to add a
            // view that already has a parent.
            if (containerUI.getView().getParent() != null) {
                ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
            }
            viewGroup.addView(containerUI.getView());
            // The impression is reported to the OPPO SDK with the attached view, but only if ad
            // data was received.
            if (iNativeAdData != null) {
                iNativeAdData.onAdShow(containerUI.getView());
            }
            LyInvocationManager.init(activity).onShowed(tag);
            RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.show);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null before any load and after destroy.
     */
    public View getView() {
        return containerUI == null ? null : containerUI.getView();
    }

    @Override
    public void close() {
        if (containerUI == null) {
            return;
        }
        // Pending downloads are cancelled and the view detached, but the UI object is kept so a
        // later show can attach it again.
        containerUI.cancelNetWork();
        if (containerUI.getView().getParent() != null) {
            ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
        }
    }

    @Override
    public void destroy() {
        // Detaching first means the view is off screen before its contents are torn down.
        close();
        if (containerUI == null) {
            return;
        }
        containerUI.destroyView();
        containerUI = null;
        if(nativeAd!=null){
            nativeAd.destroyAd();
        }
        nativeAd = null;
    }

    @Override
    public void loadNativeAD(Activity activity, float x, float y, final ADLoadListener adLoadListener) {
        // Only x is forwarded; y is not used.
        loadNativeADTemplet1280x720(activity,x,adLoadListener);
    }

    @Override
    public void loadNativeADTemplet1280x720(final Activity activity, float x, final ADLoadListener adLoadListener) {
        this.activity = activity;
        // On API 23+ a missing storage or phone-state permission makes this method ask for it and
        // return without loading, telling the caller the load failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (
                    activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
            ) {
                activity.requestPermissions(new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_PHONE_STATE
                        },
                        0);
                adLoadListener.onADLoadFail("Oppo原生广告加载失败，无权限");
                return;
            }
        }
        // Any previous UI and SDK ad are released before the new ones are created, so repeated
        // loads do not stack views.
        destroy();
        containerUI = new OppoNative2BannerUI(activity, tag);

        // The placement id is read from the SDK's configuration for the OPPO channel.
        String posid = MySDK.getIdModel(PChannel.TAG_OPPO).getNatid();
        nativeAd = new NativeAd(activity, posid, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                com.ly.http.utils.LogUtils.log("onAdSuccess", list != null ? list.size() : 0);
                // Only the first returned ad is used, and only if it is non-null and valid. An
                // empty or invalid result reports a failure.
                if (list!=null&&list.size() > 0) {
                    final OppoUIBean bean = new OppoUIBean();
                    iNativeAdData = list.get(0);
                    if(iNativeAdData!=null&&iNativeAdData.isAdValid()){
                        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.ready);
                        List<INativeAdFile> iconList = iNativeAdData.getIconFiles();
                        if (iconList != null&&iconList.size()>0) {
                            bean.setIconUrl(iconList.get(0).getUrl());
                        }
                        bean.setTitle(iNativeAdData.getTitle());
                        List<INativeAdFile> imgList = iNativeAdData.getImgFiles();
                        // When there are no image files, the first icon is used as the main image
                        // instead; if neither exists, the image URL stays unset.
                        if (imgList != null&&imgList.size()>0) {
                            bean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl());
                        }else{
                            if(iNativeAdData.getIconFiles()!=null&&iNativeAdData.getIconFiles().size()>0){
                                bean.setImgUrl(iNativeAdData.getIconFiles().get(0).getUrl());
                            }
                        }
                        // The logo URL stays unset when the ad has no logo file.
                        INativeAdFile logoFile = iNativeAdData.getLogoFile();
                        if (logoFile != null) {
                            bean.setLogoUrl(logoFile.getUrl());
                        }

                        bean.setDesc(iNativeAdData.getDesc());
                        bean.setTextButton(iNativeAdData.getClickBnText());
                        containerUI.initView(bean, new UIListener() {
                            @Override
                            public void onClosed() {
                                // Closing from the card only detaches it; the ad and UI remain
                                // until destroy.
                                close();
                            }

                            @Override
                            public void onClicked(View view) {
                                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.click);
                                // Clicks are recorded locally and then passed to the SDK with the
                                // clicked view.
                                iNativeAdData.onAdClick(view);
                            }

                            @Override
                            public void onViewInitSuccess() {
                                com.ly.http.utils.LogUtils.log("onViewInitSuccess");
                                callADLoadSuccess(activity, adLoadListener);
                            }

                            @Override
                            public void onViewInitFailed(String msg) {
                                // UI build failures, such as image download errors, reach the
                                // caller through the same failure callback as SDK errors.
                                adLoadListener.onADLoadFail(msg);
                            }
                        });
                    } else {
                        adLoadListener.onADLoadFail("Oppo原生广告加载失败，无广告");
                    }

                } else {
                    adLoadListener.onADLoadFail("Oppo原生广告加载失败，无广告");
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
                // The code and the message are joined with no separator, and the same text is
                // passed to the caller.
                com.ly.http.utils.LogUtils.log("广告加载失败onAdFailed", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdError", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
            }
        });
        // The request is recorded before loadAd, so each attempt is counted even if its callback
        // reports a failure.
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.req);
        nativeAd.loadAd();
    }

    @Override
    public void dealRenderFail() {
    }


}
