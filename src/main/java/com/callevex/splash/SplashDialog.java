/*
 * Shows an image splash ad from the app's own configuration in a dialog. loadAd picks one image ad
 * at random from Configure, bumps a per-ad counter in preferences and loads the image through
 * ImageLoader into adImage. adImage is built in onCreate, so the dialog must have been shown
 * before the image arrives. A click runs the ad's launch action and reports to the caller's
 * SplashListener. No ads or a failed image load report error() and close the dialog.
 */
package com.callevex.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callevex.entry.SpotAdInfo;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.LogUtil;
import com.callevex.util.PrefsUtil;
import com.callevex.util.Utils;

import java.util.List;

public class SplashDialog extends Dialog {

    /**
     * Set by the image callback and handed to the caller's listener when the ad is clicked.
     */
    Bitmap adBitmap;//开屏图图片
    ImageView adImage;
    ImageView closeView;
    SpotAdInfo adInfo;
    private ViewGroup rootLayout;
    Activity activity;

    public SplashDialog(Activity activity) {
        // The dialog theme is looked up at runtime by the resource name dialog_splash.
        super(activity, Utils.getStyleId(activity, "dialog_splash"));
        this.activity = activity;
    }

    private void disableTitle() {
        // A window feature has to be requested before content is added, which is why onCreate
        // calls this right after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The first show() runs onCreate, which builds the views that loadAd's image callback writes
     * into.
     */
    public void showDialog() {
        show();
    }

    boolean loadFlag = false;
    /**
     * listener receives the outcome of the latest loadAd; each call replaces it.
     */
    SplashListener listener = null;

    /*
     * loadAD
     */
    public void loadAd(Context context, SplashListener loadListener) {

        listener = loadListener;
        List<SpotAdInfo> spotAds = Configure.getSpotAds_simage(activity);
        LogUtil.log("", "=======================ssmy2======loadAD============" + spotAds.size());
        // With no configured image ads, the caller gets error() and the dialog closes without
        // loading anything.
        if (spotAds.size() < 1) {
            if (listener != null) {
                listener.error();
            }
            closeAd();
            return;
        }
        // The random result is used directly as an index into spotAds.
        int loc = MySDK.random(spotAds.size());
        adInfo = spotAds.get(loc);
        String adid = adInfo.getId();
        // The pick is counted under the ad id before the image is known to load, so failed loads
        // are counted too.
        int count = PrefsUtil.getInt(activity, adid);
        PrefsUtil.putInt(activity, adid, count + 1);
        ImageLoader imageLoader = new ImageLoader();
        // This inner listener handles only the image result and forwards success or failure to the
        // caller's listener.
        imageLoader.loadImage(this.getContext(), adInfo.getImageUrl(), new SplashListener() {

            @Override
            public void callBack(View rootView, Bitmap bitmap) {
                adBitmap = bitmap;
                if (adBitmap != null) {
                    adImage.setImageBitmap(adBitmap);
                    // This replaces the click handler from onCreate. It runs the launch action
                    // without checking its result, then reports success and closes.
                    adImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            adInfo.lunchAction(activity);
                            if (listener != null)
                                listener.callBack(null, adBitmap);
                            closeAd();
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.error();
                    }
                    closeAd();
                }
            }

            @Override
            public void error() {
                if (listener != null) {
                    listener.error();
                }
                closeAd();
            }
        });

    }

    /*
     * closeAD
     */
    public void closeAd() {
        // Dismisses only while showing, so calling it before show or twice does nothing.
        LogUtil.log("", "=======================ssmy2======closeAd============");
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        disableTitle();
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are used only to scale the close button bitmap below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        FrameLayout frameLayout = new FrameLayout(getContext());
        // A full-size frame centres rootLayout, which wraps the image so the close button and logo
        // sit on its corners.
        addContentView(frameLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rootLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        frameLayout.addView(rootLayout, rootParams);

        adImage = new ImageView(activity);
        adImage.setAdjustViewBounds(true);
        adImage.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adImage.setBackgroundColor(Color.BLUE);
        rootLayout.addView(adImage);
        // Shows a bitmap that loadAd already stored, if any.
        adImage.setImageBitmap(adBitmap);
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Until loadAd's callback replaces this handler, a click succeeds only if an ad is
                // set and its launch action returns true. Otherwise the listener gets error() and
                // the dialog stays open.
                if (adInfo != null && adInfo.lunchAction(activity)) {
                    if (listener != null)
                        listener.callBack(null, adBitmap);
                    closeAd();
                } else if (listener != null)
                    listener.error();
            }
        });
        closeView = new ImageView(activity);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The close button sits at the top right of the image, and the logo below goes at the
        // bottom right.
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        rootLayout.addView(closeView, closeParams);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();

            }
        });

        Bitmap btn = BitmapFactory.decodeResource(activity.getResources(),
                activity.getResources().getIdentifier("gdt_bnclose",
                        "drawable", activity.getPackageName()));
        // The close image is found by the drawable name gdt_bnclose. If it does not decode,
        // closeView stays empty but remains clickable.
        if (btn != null) {
            float scaleBtn = dm.widthPixels / 350f;
            Matrix btnMatrix = new Matrix();
            btnMatrix.postScale(scaleBtn, scaleBtn);
            btn = Bitmap.createBitmap(btn, 0, 0, btn.getWidth(), btn.getHeight(), btnMatrix, true);
            closeView.setImageResource(activity.getResources()
                    .getIdentifier("gdt_bnclose", "drawable",
                            activity.getPackageName()));
        }

        ImageView ad_info = new ImageView(activity);
        ad_info.setImageResource(activity.getResources().getIdentifier(
                "gdt_logo", "drawable", activity.getPackageName()));
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        rootLayout.addView(ad_info, logoParams);

        // Outside touches don't dismiss the dialog. It closes through closeAd, called by the close
        // button, a click or a failed load.
        setCanceledOnTouchOutside(false);

    }

}
