/*
 * Builds a full-screen ad layout in code. The material image is loaded asynchronously, and the
 * result is reported through a UIListener. All child views are created and added to the dark root
 * FrameLayout only after the bitmap arrives, so getRootView is empty until onViewInitSuccess
 * fires. The image, the button and the root share one click listener; the close button has its
 * own. The string tags set on the views let the listener's owner tell which one was tapped.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.common.utils.ScreenUtils;
import com.ly.common.view.CloseImageView;
import com.ly.http.HttpUtils;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;

public class FullScreenUI {

	/**
	 * The root layout is created at construction and handed out by getRootView, and initView fills
	 * it later. Calling initView twice would add a second set of children to the same root.
	 */
	private Activity activity;
	private FrameLayout rootView;
	
	public FullScreenUI(Activity activity) {
		super();
		this.activity = activity;
		rootView = new FrameLayout(activity);
		rootView.setBackgroundColor(0xff3C3C3C);
	}
	
	
	public FrameLayout getRootView() {
		return rootView;
	}



	public void initView(String imgUrl,String ctnTxt,boolean isSupportDownload,UIListener uiListener) {
		// The visible frame width is used both as the requested bitmap bound and as the on-screen
		// image width.
		int pixWidth = ScreenUtils.getVisibleFrameWidth(activity);
		final ImageView iv_content = new ImageView(activity);
		
		HttpUtils.getInstance().get(imgUrl)//广告素材
			 .tag(android.R.attr.tag)//设置tag
			 .enqueue(new BitmapCacheCallbackImpl(activity,imgUrl, pixWidth, pixWidth) {
				
				@Override
				public void onSuccess(Bitmap bitmap) {
					// A null bitmap adds nothing and calls neither onViewInitSuccess nor
					// onViewInitFailed.
					if (bitmap != null) {
						final CloseImageView btn_close = new CloseImageView(activity,0xff999999,6);
						btn_close.setBackgroundColor(0x11000000);
						btn_close.setPadding(ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 5));
						FrameLayout.LayoutParams closeLayoutParams = new FrameLayout.LayoutParams(ScreenUtils.dp2px(activity, 30),ScreenUtils.dp2px(activity, 30));
						closeLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
						btn_close.setLayoutParams(closeLayoutParams);
						btn_close.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								uiListener.onClosed();
							}
						});
						rootView.setTag("rootView");
		                
						// 按屏幕宽度等比缩放图片高度
						int imgHeight = (int) (pixWidth*1.0f*bitmap.getHeight()/bitmap.getWidth());

						FrameLayout.LayoutParams ivContentLayoutParams = new FrameLayout.LayoutParams(pixWidth,imgHeight);
						ivContentLayoutParams.gravity = Gravity.CENTER;
						iv_content.setImageBitmap(bitmap);
						iv_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iv_content.setLayoutParams(ivContentLayoutParams);
						iv_content.setTag("contentView");
						rootView.addView(iv_content);
						// The close button is added after the image, so a tall image can't draw over
						// it or take its taps.
						rootView.addView(btn_close);
						
						final RecShapeTextView open = new RecShapeTextView(activity);
						open.setColorFill(0xff3399FF).setRadiusCorner(ScreenUtils.dp2px(activity, 20)).setBg();
						
						open.setTextColor(0xffffffff);
						open.setPadding(ScreenUtils.dp2px(activity, 40), ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 40), ScreenUtils.dp2px(activity, 10));
						open.setTextSize(18);
						open.setText(ctnTxt);
						FrameLayout.LayoutParams openLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						openLayoutParams.gravity = Gravity.CENTER;
						// With centre gravity the top margin moves the button down from the
						// middle. Half the image height plus 40dp puts the button's centre 40dp
						// below the image's bottom edge.
						openLayoutParams.topMargin = (imgHeight/2+ScreenUtils.dp2px(activity, 40));
						open.setLayoutParams(openLayoutParams);
						// The tags set here are what the UIListener owner compares to decide
						// whether a tap was on the image or the button.
						open.setTag("openView");
						rootView.addView(open);
						
						TextView adTxt = new TextView(activity);
						FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						adLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
						adTxt.setLayoutParams(adLayoutParams);
						adTxt.setPadding(ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 5), ScreenUtils.dp2px(activity, 10), ScreenUtils.dp2px(activity, 10));
						adTxt.setTextColor(0xff999999);
						adTxt.setText("广告");
						adTxt.setTextSize(10);
						adTxt.setBackgroundColor(0x11000000);
						rootView.addView(adTxt);
						
						View.OnClickListener onClickListener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								uiListener.onClicked(v);
							}
						} ;
		                // The root, the image and the button share this listener. A tap on the
		                // empty background also reaches onClicked, with the root as the view.
		                rootView.setOnClickListener(onClickListener);
		                open.setOnClickListener(onClickListener);
		                iv_content.setOnClickListener(onClickListener);
						// Success is reported only after every view is added, so the owner can
						// attach the root right away.
						uiListener.onViewInitSuccess();
					}
				}
				
				@Override
				public void onLoding(long progress, long max) {
				}

				@Override
				public void onFail(String errorCode) {
					// Any loading failure is reported with one fixed message; the error code is
					// not passed on.
					uiListener.onViewInitFailed("全屏广告加载失败，无图片");
				}
			});
	}
}
