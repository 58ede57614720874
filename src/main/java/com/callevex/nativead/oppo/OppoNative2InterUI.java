/*
 * Builds a full-screen interstitial card for one native ad from an OppoUIBean and reports progress
 * through a UIListener. The constructor creates a translucent, centred root column. initView adds
 * a fixed-size card with a title bar and a close button, then requests the ad image. If the image
 * loads it fills the middle of the card; if not, the icon is fetched and shown as a centred
 * square. Either success path puts the action button under the card, calls onViewInitSuccess and
 * then addView, which appends the description and the label.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.http.HttpUtils;
import com.ly.oppoad.R;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

public class OppoNative2InterUI extends ContainerUI<OppoUIBean> {

    /**
     * Card that holds the title row, content image, description and label; addView appends to it,
     * so initView must have built it first.
     */
    private LinearLayout linearLayout_bg;
    private UIListener uiListener;
    /**
     * height_bg and width_bg are set in initView and reused by the icon path and by addView to
     * size rows; they stay zero until initView runs.
     */
    private int height_bg;
    private int width_bg;
    /**
     * Kept so the icon fallback and addView can read the icon URL and description after initView
     * has returned.
     */
    private OppoUIBean oppoUIBean;

    public OppoNative2InterUI(Activity activity, Object tag) {
        super(activity, tag);
        // The card and the action button are stacked vertically in this root and centred as a
        // group.
        rootView = new LinearLayout(activity);
        ((LinearLayout)rootView).setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Alpha 0x99 over black dims whatever is behind the card.
        rootView.setBackgroundColor(0x99000000);
        ((LinearLayout)rootView).setGravity(Gravity.CENTER);
    }

    @Override
    public void initView(final OppoUIBean bean, final UIListener uiListener) {
        oppoUIBean = bean;
        this.uiListener = uiListener;
        linearLayout_bg = new LinearLayout(activity);
        //背景
        linearLayout_bg.setBackgroundResource(R.drawable.interbg);
        linearLayout_bg.setOrientation(LinearLayout.VERTICAL);
        // On a 1080x1920 screen with density 3, dpAdapt(20) is 60, so width_bg is 1020 and
        // height_bg is (int)(1020*0.85763294f) = 874.
        width_bg = screenWidth()-dpAdapt(20);
        height_bg = (int) (width_bg*0.85763294f);
        LinearLayout.LayoutParams lp_bg = new LinearLayout.LayoutParams(width_bg,height_bg);
        // The 100dp top margin shifts the centred card, and the button below it, downward.
        lp_bg.setMargins(0,dpAdapt(100),0,0);//上
        rootView.addView(linearLayout_bg, lp_bg);

        //标题的view
        RelativeLayout titleView = new RelativeLayout(activity);
        // The title row takes 0.164 of the card height (874 becomes 143px); addView gives the
        // description row the same share.
        LinearLayout.LayoutParams lp_titleView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(height_bg*0.164f));
        titleView.setLayoutParams(lp_titleView);
        //标题
        TextView tv_title = new TextView(activity);
        tv_title.setText(bean.getTitle());
        tv_title.setTextColor(0xffffffff);
        // spAdapt returns a value in sp, which setTextSize(float) reads as sp; on a screen whose
        // shorter side is 360dp, 22 stays 22.
        tv_title.setTextSize(spAdapt(22));
        tv_title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp_tv_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp_tv_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.addView(tv_title,lp_tv_title);

        //关闭按钮
        ImageView iv_close = new ImageView(activity);
        iv_close.setImageResource(R.drawable.close);
        iv_close.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The close button handles its own click, so closing does not also fire the card's click
        // listener.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClosed();
            }
        });
        RelativeLayout.LayoutParams lp_iv_close = new RelativeLayout.LayoutParams(dpAdapt(24),dpAdapt(24));
        lp_iv_close.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_iv_close.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_iv_close.setMargins(0,0,dpAdapt(10),0);
        titleView.addView(iv_close,lp_iv_close);
        linearLayout_bg.addView(titleView);

        //content
        final ImageView iv_content = new ImageView(activity);
        //button
        final TextView tv_go = new TextView(activity);
        tv_go.setBackgroundResource(R.drawable.btn_click);
        // The button is later added to rootView rather than to the card, so it sits below the
        // card, 30dp under it.
        final LinearLayout.LayoutParams lp_tv_go = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 宽高
        lp_tv_go.setMargins(0,dpAdapt(30),0,0);//上
        tv_go.setLayoutParams(lp_tv_go);
        tv_go.setGravity(Gravity.CENTER);
        tv_go.setTextColor(0xffffffff);
        tv_go.setTextSize(spAdapt(18));
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the whole card report iv_content as the clicked view, not
                // the view that was tapped.
                uiListener.onClicked(iv_content);
            }
        });
        linearLayout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uiListener.onClicked(iv_content);
            }
        });
        //广告图片
        HttpUtils.getInstance()
                .get(bean.getImgUrl())
                .tag(tag)
                .enqueue(new BitmapCacheCallbackImpl(activity, bean.getImgUrl(), 800, 800) {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Height 0 with weight 1 gives the image whatever height the fixed-size
                        // card has left after the title, description and label rows.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                        lp.weight = 1;

                        iv_content.setImageBitmap(bitmap);
                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        iv_content.setLayoutParams(lp);
                        // The image is added before addView runs, so the card's order is title,
                        // image, description, label.
                        linearLayout_bg.addView(iv_content);
                        //按钮
                        tv_go.setText("查看详情");
                        rootView.addView(tv_go);
                        // The listener is told of success before addView appends the description
                        // and label, so the card is still growing while those handlers run.
                        uiListener.onViewInitSuccess();
                        addView();
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        // When the image fails, the icon is fetched instead; the same iv_content
                        // and tv_go are reused, so the click handlers set above still apply.
                        HttpUtils.getInstance()
                                .get(oppoUIBean.getIconUrl())
                                .tag(tag)
                                .enqueue(new BitmapCacheCallbackImpl(activity, bean.getIconUrl(), 500, 500) {
                                    @Override
                                    public void onSuccess(Bitmap bitmap) {
                                        FrameLayout contentFrameLayout = new FrameLayout(activity);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
                                        lp.weight=1;
                                        // The icon is a square two fifths of the card width (1020
                                        // gives 408px), centred in a FrameLayout that takes the
                                        // weighted slot.
                                        FrameLayout.LayoutParams lp_g = new FrameLayout.LayoutParams((int) (width_bg *2f/5),(int) (width_bg *2f/5));
                                        lp_g.gravity=Gravity.CENTER;
                                        iv_content.setImageBitmap(bitmap);
                                        iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        iv_content.setLayoutParams(lp_g);
                                        contentFrameLayout.addView(iv_content);
                                        linearLayout_bg.addView(contentFrameLayout,lp);
                                        //按钮
                                        tv_go.setText("立即安装");
                                        rootView.addView(tv_go);
                                        uiListener.onViewInitSuccess();
                                        addView();
                                    }

                                    @Override
                                    public void onLoding(long total, long current) {

                                    }

                                    @Override
                                    public void onFail(String errorInfo) {
                                        // Reached only when both the image and the icon fail; no
                                        // button, description or label is added.
                                        uiListener.onViewInitFailed("Oppo原生广告加载失败" + errorInfo);
                                    }
                                });
                    }

                    @Override
                    public void onLoding(long total, long current) {

                    }
                });
    }

    //添加label，desc
    private void addView(){
        //desc
        TextView tv_desc = new TextView(activity);
        // Called only from the success callbacks, after initView has set oppoUIBean and height_bg.
        tv_desc.setText(oppoUIBean.getDesc());
        tv_desc.setTextSize(spAdapt(16));
        tv_desc.setGravity(Gravity.CENTER);
        tv_desc.setTextColor(0xff000000);
        // A single line keeps the description inside its fixed-height row.
        tv_desc.setSingleLine();
        LinearLayout.LayoutParams lp_tv_desc = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(height_bg*0.164f));// 宽高
        linearLayout_bg.addView(tv_desc, lp_tv_desc);
        //广告
        TextView tv_ad = new TextView(activity);
        tv_ad.setText("广告");
        tv_ad.setTextSize(spAdapt(12));
        tv_ad.setGravity(Gravity.CENTER);
        tv_ad.setTextColor(0x66454545);
        tv_ad.setPadding(dpAdapt(4),dpAdapt(4),dpAdapt(4),dpAdapt(4));
        LinearLayout.LayoutParams lp_tv_ad = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);// 宽高
        // The label goes under the description, at the bottom-left of the card.
        lp_tv_ad.gravity=Gravity.BOTTOM|Gravity.LEFT;
        linearLayout_bg.addView(tv_ad, lp_tv_ad);
    }

    protected int dpAdapt(float dp){
        return dpAdapt(activity,dp,360);
    }
    protected int spAdapt(float sp){
        return spAdapt(activity,sp,360);
    }

    /**
     * Supplies the screen width from which initView derives the card width.
     */
    public int screenWidth() {
        return ScreenUtils.getScreenWidth(activity);
    }

    public int screenHeight() {
        return ScreenUtils.getScreenHeight(activity);
    }

    /**
     * Scales dpValue so that valueDp maps to the screen's shorter side in dp, then converts to
     * pixels with rounding. At 1080x1920 and density 3 the shorter side is 360dp, so 20 gives
     * 60px. At 1600x2560 and density 2 it is 800dp, so 20*800/360 = 44.4dp, which gives 89px.
     * Because the shorter side is used, rotation does not change the result.
     */
    public static int dpAdapt(Activity activity, float dpValue, float valueDp) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;
        float heightDp = height / density;
        float widthDp = width / density;
        return (int) ((dpValue * (widthDp > heightDp ? heightDp : widthDp) / valueDp) * density + 0.5f);
    }

    /**
     * Same scaling without the density factor, so the result stays in sp: 22 on an 800dp-wide
     * screen gives (int)(48.9+0.5) = 49.
     */
    public static int spAdapt(Activity activity, float spValue, float valueDp) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;
        float heightDp = height / density;
        float widthDp = width / density;
        return (int) (spValue * (widthDp > heightDp ? heightDp : widthDp) / valueDp + 0.5f);
    }
}
