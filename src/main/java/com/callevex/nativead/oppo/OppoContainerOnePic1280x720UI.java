/*
 * Builds a one-picture ad view. The constructor sizes a black 1280x720-shaped frame to the screen
 * width. initView downloads the image through HttpUtils under this UI's tag, so cancelNetWork can
 * stop it. On arrival it adds the picture, a close button and a label, and reports to the
 * UIListener. Clicks on the picture and on the close button are forwarded to that listener.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

/**
 * One-picture container for a loaded native ad: the ad image filling a frame of 1280x720 shape
 * across the screen width, with a close button at top right and an ad label at bottom left.
 */
public class OppoContainerOnePic1280x720UI extends ContainerUI<OppoUIBean> {

    private final int width;
    private final int height;

    public OppoContainerOnePic1280x720UI(Activity activity, Object tag) {
        super(activity, tag);
        width = ScreenUtils.getScreenWidth(activity);
        // Integer division keeps the 16:9 shape; for example, a 1080 px wide screen gives 1080 *
        // 720 / 1280 = 607.
        height = width * 720 / 1280;
        rootView = new FrameLayout(activity);
        rootView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initView(OppoUIBean uiBean, final UIListener uiListener) {
        // With no listener, no request is made and no view is built, so no result is ever
        // reported.
        if (uiListener == null) {
            return;
        }

        // The bitmap is decoded no larger than the frame; CENTER_CROP fills the frame with it.
        HttpUtils.getInstance().get(uiBean.getImgUrl()).tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, uiBean.getImgUrl(), width, height) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageBitmap(bitmap);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uiListener.onClicked(v);
                    }
                });
                // The picture is added first, so the close button and the label added after it
                // draw on top in the FrameLayout.
                rootView.addView(imageView, new FrameLayout.LayoutParams(width, height));

                int padding8px = ScreenUtils.dp2px(activity, 8);
                CloseImageView closeImageView = new CloseImageView(activity, Color.WHITE, 4);
                closeImageView.setBackgroundColor(0x33000000);
                closeImageView.setPadding(padding8px, padding8px, padding8px, padding8px);
                // The button is a 30dp square with 8dp padding on each side, leaving 14dp for the
                // cross.
                FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(ScreenUtils.dp2px(activity, 30), ScreenUtils.dp2px(activity, 30));
                closeLp.gravity = Gravity.TOP | Gravity.RIGHT;
                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uiListener.onClosed();
                    }
                });
                rootView.addView(closeImageView, closeLp);

                TextView adTx = new TextView(activity);
                adTx.setText("广告");
                adTx.setTextSize(10);
                adTx.setTextColor(Color.WHITE);
                adTx.setBackgroundColor(0x33000000);
                adTx.setPadding(padding8px / 2, padding8px / 4, padding8px / 2, padding8px / 4);
                FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                rootView.addView(adTx, adLp);

                // Success is reported only after all three views are in place;
                // ContainerNativeCustomScaleFixedImpl puts the container on the activity from this
                // callback.
                uiListener.onViewInitSuccess();
            }

            @Override
            public void onFail(String error) {
                // The error text from the callback is appended to the message the container passes
                // on to its load listener.
                uiListener.onViewInitFailed("Oppo 1280x720广告图片加载失败:" + error);
            }

            // Download progress is not shown.
            @Override
            public void onLoding(long progress, long total) {
            }
        });
    }
}
