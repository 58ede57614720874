/*
 * Loads one native ad through the OPPO mobad NativeAd SDK, turns the first valid result into an
 * OppoUIBean for a container UI, and attaches that UI to the activity's decor view when shown.
 * loadNativeADTemplet1280x720 must run first: it checks permissions, tears down any earlier ad
 * with destroy, creates the UI and starts the request. The load listener hears success only after
 * the UI reports an image loaded. show then adds the view and reports the impression, close
 * detaches it, and destroy also releases the UI and the NativeAd. Request, ready, show, click and
 * fail steps are each recorded through RecordAd.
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

/**
 * oppo原生广告实现类
 */
public class OppoNative2InterContainer extends ContainerADAbs {

    /**
     * Created anew on each load and cleared by destroy; show and close do nothing while it is
     * null.
     */
    protected ContainerUI containerUI;

    private NativeAd nativeAd;

    /**
     * First ad of the last successful response, used for the impression report in show and the
     * click report from the UI.
     */
    private INativeAdData mNativeAdData;

    /**
     * Set at load time; show needs it to reach the decor view.
     */
    private Activity activity;

    public OppoNative2InterContainer() {
    }

    public OppoNative2InterContainer(Object tag) {
        super(tag);
    }

    @Override
    public void show() {
        // forceClose is inherited state; while it is set, show does nothing.
        if (forceClose) {
            return;
        }
        //在activity显示
        if (containerUI == null) {
            return;
        }

        // Any exception here is swallowed, so a failure leaves the ad unshown and skips the
        // impression report and records that follow it.
        try {
            LogUtils.log("show");
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // A view can have only one parent, so it is detached from any earlier one first, which
            // also lets show run twice without throwing.
            if (containerUI.getView().getParent() != null) {
                ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
            }
            decorView.addView(containerUI.getView());
            //界面展示后上报广告曝光
            if (mNativeAdData != null) {
                mNativeAdData.onAdShow(containerUI.getView());
            }
            LyInvocationManager.init(activity).onShowed(tag);
            RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.show);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void close() {
        if (containerUI == null) {
            return;
        }
        // Cancels image requests still in flight for this UI before detaching the view.
        containerUI.cancelNetWork();
        if (containerUI.getView().getParent() != null) {
            ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
        }
    }

    @Override
    public void destroy() {
        // close runs first so the view leaves the window before being destroyed; with no UI, the
        // method returns before touching nativeAd.
        close();
        if (containerUI == null) {
            return;
        }
        containerUI.destroyView();
        containerUI = null;
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        nativeAd = null;
    }

    @Override
    public void loadNativeAD(Activity activity, float dpWidth, float dpHeight, ADLoadListener adLoadListener) {
        // dpHeight is ignored; every load goes through the 1280x720 path.
        loadNativeADTemplet1280x720(activity, dpWidth, adLoadListener);
    }

    @Override
    public void loadNativeADTemplet1280x720(Activity activity, float dpWidth, final ADLoadListener adLoadListener) {
        this.activity = activity;
        // On Android 6.0 and above, if either permission is missing, this requests it and tells
        // adLoadListener the load failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
            adLoadListener.onADLoadFail("Oppo原生广告加载失败，无权限");
            return;
        }
        // Releases the UI and NativeAd from any earlier load before creating new ones.
        destroy();
        containerUI = new OppoNative2InterUI(activity, tag);

        // The placement id comes from the SDK's id model for the OPPO channel.
        String natid = MySDK.getIdModel(PChannel.TAG_OPPO).getNatid();

        nativeAd = new NativeAd(activity, natid, new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // Only the first ad in the list is used. An empty list or an invalid first ad ends
                // the load as a failure.
                com.ly.http.utils.LogUtils.log("onAdSuccess", list == null ? 0 : list.size());
                if (list != null && list.size() > 0) {
                    OppoUIBean oppoUIBean = new OppoUIBean();

                    mNativeAdData = list.get(0);
                    if (mNativeAdData != null && mNativeAdData.isAdValid()) {

                        // Recorded as ready as soon as the ad is valid, before any image has
                        // loaded.
                        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.ready);

                        //获得多媒体文件
                        List<INativeAdFile> imgFileList = mNativeAdData.getImgFiles();

                        List<INativeAdFile> iconFiles = mNativeAdData.getIconFiles();
                        if (iconFiles != null && iconFiles.size() > 0) {
                            oppoUIBean.setIconUrl(iconFiles.get(0).getUrl());
                        }
                        oppoUIBean.setTitle(mNativeAdData.getTitle());
                        // With no image files, the main image URL becomes the first icon URL, so
                        // the UI's icon fallback then retries that same URL.
                        if (imgFileList != null && imgFileList.size() > 0) {
                            oppoUIBean.setImgUrl(mNativeAdData.getImgFiles().get(0).getUrl());
                        } else if (mNativeAdData.getIconFiles() != null && mNativeAdData.getIconFiles().size() > 0) {
                            oppoUIBean.setImgUrl(mNativeAdData.getIconFiles().get(0).getUrl());
                        }
                        INativeAdFile logoFile = mNativeAdData.getLogoFile();

                        if (logoFile != null) {
                            oppoUIBean.setLogoUrl(logoFile.getUrl());
                        }
                        oppoUIBean.setDesc(mNativeAdData.getDesc());
                        oppoUIBean.setTextButton(mNativeAdData.getClickBnText());

                        // These callbacks tie the view back to this container: close detaches it,
                        // a click is recorded and passed to the SDK with the clicked view, and
                        // init success or failure settles the load.
                        containerUI.initView(oppoUIBean, new UIListener() {
                            @Override
                            public void onClosed() {
                                close();
                            }

                            @Override
                            public void onClicked(View view) {
                                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.click);
                                mNativeAdData.onAdClick(view);
                            }

                            @Override
                            public void onViewInitSuccess() {

                                com.ly.http.utils.LogUtils.log("onViewInitSuccess");

                                // The load is reported as successful only after the UI has an
                                // image. The impression waits for show().
                                callADLoadSuccess(activity, adLoadListener);
                            }

                            @Override
                            public void onViewInitFailed(String failMsg) {
                                adLoadListener.onADLoadFail(failMsg);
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
                // Both SDK failure callbacks record a fail and pass the error code and message
                // joined with no separator.
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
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
        // The request is recorded before loadAd starts it; results come back through the listener
        // above.
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.req);
        nativeAd.loadAd();
    }

    @Override
    public void dealRenderFail() {

    }
}
