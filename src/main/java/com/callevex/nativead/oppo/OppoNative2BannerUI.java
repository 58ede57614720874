/*
 * Builds a bottom-docked banner for one native ad entirely in code and reports to a UIListener
 * whether it could be shown. The constructor creates a FrameLayout root one eleventh of the screen
 * tall. initView fills it with a row of icon, title and description column, and action button,
 * then requests the main image and falls back to the icon URL if that fails. When a bitmap
 * arrives, it completes the row, tells the listener the view is ready, and overlays a close button
 * and an ad label; if both requests fail, it reports failure instead. All sizes go through dpAdapt
 * and spAdapt, which scale against a 360 dp reference width.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.common.utils.LogUtils;
import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.http.HttpUtils;
import com.callevex.manager.oppo.RecShapeFrameLayout;
import com.callevex.manager.oppo.RecShapeTextView;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

/**
 * oppo原生广告横幅界面
 */
public class OppoNative2BannerUI extends ContainerUI<OppoUIBean> {

    /**
     * Kept from initView so the click, close and image-load callbacks can reach the caller.
     */
    private UIListener uiListener;
    private OppoUIBean oppoUIBean;

    public OppoNative2BannerUI(Activity activity, Object tag) {
        super(activity, tag);
        // The root is a FrameLayout so the close button and ad label added later can overlap the
        // content row, each placed by its own gravity and negative margins.
        this.rootView = new FrameLayout(activity);

        // Height is one eleventh of the screen height, e.g. 1920 / 11 = 174 px after truncation,
        // and the width fills the parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (screenHeight() * 1f / 11));
        layoutParams.gravity = Gravity.BOTTOM;
        rootView.setLayoutParams(layoutParams);
        rootView.setBackgroundColor(0xffe9eaee);
    }

    @Override
    public void initView(OppoUIBean data, UIListener uiListener) {

        this.oppoUIBean = data;
        this.uiListener = uiListener;

        LinearLayout ll_right = new LinearLayout(activity);
        ll_right.setOrientation(LinearLayout.HORIZONTAL);
        ll_right.setGravity(Gravity.CENTER_VERTICAL);

        ll_right.setPadding(0, dpAdapt(10), 0, 0);

        rootView.addView(ll_right, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ImageView img_icon = new ImageView(activity);
        img_icon.setBackgroundColor(Color.TRANSPARENT);

        // Square icon one tenth of the screen width on each side, e.g. 108 px on a 1080 px wide
        // screen; it stays empty until one of the image requests succeeds.
        LinearLayout.LayoutParams img_icon_lp = new LinearLayout.LayoutParams(
                (int) (screenWidth() * 1f / 10),
                (int) (screenWidth() * 1f / 10));
        img_icon_lp.setMargins(dpAdapt(10), 0, 0, 0);
        ll_right.addView(img_icon, img_icon_lp);

        TextView tv_title = new TextView(activity);
        tv_title.setText(data.getTitle());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setSingleLine();
        // spAdapt returns a scaled sp value, and setTextSize(float) reads its argument as sp.
        tv_title.setTextSize(spAdapt(18));

        TextView tv_url = new TextView(activity);
        tv_url.setText(data.getDesc());
        tv_url.setTextColor(Color.BLACK);
        tv_url.setSingleLine();
        tv_url.setTextSize(spAdapt(14));

        LinearLayout ll_right_vertical = new LinearLayout(activity);
        ll_right_vertical.setOrientation(LinearLayout.VERTICAL);
        ll_right_vertical.setGravity(Gravity.CENTER);

        ll_right_vertical.addView(tv_title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ll_right_vertical.addView(tv_url, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Width 0 with weight 1 gives the text column all the space the icon and button leave, so
        // long text is cut by setSingleLine rather than pushing the button out.
        LinearLayout.LayoutParams ll_right_vertical_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_right_vertical_lp.weight = 1;
        ll_right_vertical_lp.gravity = Gravity.CENTER_HORIZONTAL;
        ll_right_vertical_lp.setMargins(dpAdapt(10), 0, dpAdapt(10), 0);
        ll_right.addView(ll_right_vertical, ll_right_vertical_lp);

        // The button is styled here but added to the row only after an image loads, so it never
        // appears when both requests fail.
        final RecShapeTextView tv_go = new RecShapeTextView(activity);
        tv_go.setTextColor(Color.WHITE);
        tv_go.setPadding(dpAdapt(10), dpAdapt(4), dpAdapt(10), dpAdapt(4));
        tv_go.setTextSize(spAdapt(16));
        tv_go.setRadiusCorner(dpAdapt(4)).setColorFill(0x99FF0000).setBg();
        LinearLayout.LayoutParams tv_go_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_go_lp.setMargins(0, 0, dpAdapt(10), 0);
        tv_go.setLayoutParams(tv_go_lp);

        //请求图片加载，失败时改用图标
        HttpUtils.getInstance().get(oppoUIBean.getImgUrl())
                .tag(tag).enqueue(new BitmapCacheCallbackImpl(activity, data.getImgUrl(), 200, 200) {
            @Override
            public void onLoding(long total, long current) {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Success on the main image: the icon is filled, the button is added, the listener
                // is told the view is ready, and only then are the close button and label
                // overlaid.
                img_icon.setImageBitmap(bitmap);
                img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                tv_go.setText("查看详情");
                ll_right.addView(tv_go);

                uiListener.onViewInitSuccess();

                OppoNative2BannerUI.this.addView();
            }

            @Override
            public void onFail(String failMsg) {
                // Fallback request for the icon URL under the same tag, so cancelling by tag also
                // covers it; its success branch repeats the main one, and only its failure reaches
                // onViewInitFailed, with the failure message appended.
                HttpUtils.getInstance().get(OppoNative2BannerUI.this.oppoUIBean.getIconUrl())
                        .tag(OppoNative2BannerUI.this.tag).enqueue(new BitmapCacheCallbackImpl(OppoNative2BannerUI.this.activity, data.getIconUrl(), 200, 200) {
                    @Override
                    public void onLoding(long total, long current) {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {

                        LogUtils.log("iconURL", OppoNative2BannerUI.this.oppoUIBean.getIconUrl());

                        img_icon.setImageBitmap(bitmap);
                        img_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        tv_go.setText("查看详情");
                        ll_right.addView(tv_go);

                        uiListener.onViewInitSuccess();

                        OppoNative2BannerUI.this.addView();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        uiListener.onViewInitFailed("Oppo原生广告加载失败" + failMsg);
                    }
                });
            }
        });

        // The whole banner forwards clicks to the listener; the close circle has its own listener,
        // so its clicks go to onClosed instead.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClicked(v);
            }
        });


    }

    /**
     * Runs once for each successful image load and overlays a close button at the top-left and an
     * ad label at the top-right of the root.
     */
    private void addView() {
        RecShapeFrameLayout recShapeFrameLayout = new RecShapeFrameLayout(activity);
        recShapeFrameLayout.setColorFill(0xffCFCFCF).setRadiusCorner(dpAdapt(20)).setBg();
        // A 40 dp square with corner radius 20 dp, pulled 22 dp up and left, so most of it lies
        // outside the banner's top-left corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dpAdapt(40), dpAdapt(40));
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.setMargins(-dpAdapt(22), -dpAdapt(22), 0, 0);
        rootView.addView(recShapeFrameLayout, lp);

        CloseImageView closeImageView = new CloseImageView(activity, Color.WHITE, 4);
        // The large left and top padding pushes the cross into the lower-right part of the square,
        // the part that overlaps the banner.
        closeImageView.setPadding(dpAdapt(24), dpAdapt(24), dpAdapt(8), dpAdapt(8));
        recShapeFrameLayout.addView(closeImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        recShapeFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClosed();
            }
        });
        //添加广告字样
        final RecShapeTextView tv_ad_label = new RecShapeTextView(activity);
        tv_ad_label.setText("广告");
        tv_ad_label.setTextSize(spAdapt(8));
        tv_ad_label.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        tv_ad_label.setTextColor(Color.WHITE);
        tv_ad_label.setPadding(dpAdapt(4), dpAdapt(10), dpAdapt(10), dpAdapt(4));
        tv_ad_label.setColorFill(0xffCFCFCF).setRadiusCorner(dpAdapt(10)).setBg();
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT | Gravity.TOP;
        // Negative top and right margins pull the label 10 dp past the banner's top-right corner,
        // and bottom-left gravity with the larger top and right padding keeps the text over the
        // banner.
        lp2.setMargins(0, -dpAdapt(10), -dpAdapt(10), 0);
        rootView.addView(tv_ad_label, lp2);
    }

    /**
     * Instance shortcuts that use the current activity and a 360 dp reference width.
     */
    protected int dpAdapt(float dp) {
        return dpAdapt(activity, dp, 360);
    }

    protected int spAdapt(float sp) {
        return spAdapt(activity, sp, 360);
    }

    /**
     * 自动缩放dp
     *
     * @param activity 页面
     * @param dp       具体数值
     * @param px       基准px
     * @return 缩放后具体dp
     */
    public static int dpAdapt(Activity activity, float dp, float px) {
        // Scales dp by the screen's shorter side in dp divided by px, then converts to pixels with
        // the density and rounds. Example: 1080x1920 px at density 3 is 360x640 dp, so the shorter
        // side is 360, and dp 10 gives 10 * 360 / 360 * 3 + 0.5 = 30.5, truncated to 30 px. Using
        // the shorter side keeps results the same in landscape.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int mHeight = displayMetrics.heightPixels;
        int mWidth = displayMetrics.widthPixels;

        float mDensity = displayMetrics.density;
        float mHeightDp = mHeight / mDensity;
        float mWidthDp = mWidth / mDensity;

        return (int) (dp * (mWidthDp > mHeightDp ? mHeightDp : mWidthDp) / px * mDensity + 0.5f);
    }

    /**
     * 自动缩放sp
     *
     * @param activity 页面
     * @param sp       具体数值
     * @param px       基准px
     * @return 缩放后具体sp
     */
    public static int spAdapt(Activity activity, float sp, float px) {
        // Same scaling as dpAdapt without the density factor, so the result stays in sp; on the
        // same screen, sp 18 gives 18 * 360 / 360 + 0.5 = 18.5, truncated to 18.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int mHeight = displayMetrics.heightPixels;
        int mWidth = displayMetrics.widthPixels;

        float mDensity = displayMetrics.density;
        float mHeightDp = mHeight / mDensity;
        float mWidthDp = mWidth / mDensity;

        return (int) (sp * (mWidthDp > mHeightDp ? mHeightDp : mWidthDp) / px + 0.5F);
    }

    public int screenWidth() {
        return ScreenUtils.getScreenWidth(activity);
    }

    public int screenHeight() {
        return ScreenUtils.getScreenHeight(activity);
    }
}
