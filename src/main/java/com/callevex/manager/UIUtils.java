/*
 * Static helpers for Android screens. They hide system bars, scale a view tree's sizes from a
 * 1080×1920 design to the real screen, resize bitmaps, and look up resource ids by type and name.
 * Both adaptation methods read the display metrics once into the shared static width and height
 * and reuse them on later calls. doLayoutScreenAdaptation walks a layout depth-first and passes
 * each child to doScreenAdaptation, which rescales sizes, minimums, padding and margins through
 * scaleByWidth. The typed id getters all delegate to getId.
 */
package com.callevex.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class UIUtils {
	/** 默认宽 */
	public static final int DEF_WIDTH = 1080;
	/** 默认高 */
	public static final int DEF_HEIGHT = 1920;
	
	/** 当前屏幕宽 */
	private static int mCurWidthPixels;
	/** 当前屏幕高 */
	private static int mCurHeightPixels;
	
	/**
	 * 隐藏虚拟按键HOME键，返回键等
	 * @param activity
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static void hideBottomUIMenu(Activity activity) {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = activity.getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//for new api versions.
			View decorView = activity.getWindow().getDecorView();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				decorView.setSystemUiVisibility(uiOptions);
			}
		}
	}
	
	/**
	 * 设置半透明导航栏
	 * @param activity
	 */
	@SuppressLint("InlinedApi")
	public static void setTranslucentNavigation(Activity activity){
		Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // OR-ing the flag in keeps any window flags already set.
        winParams.flags |= bits;
        win.setAttributes(winParams);
	}
	
	/**
	 * 对 RelativeLayout LinearLayout的屏幕适配
	 * @param context
	 * @param view
	 */
	@SuppressLint("NewApi")
	public static void doScreenAdaptation(Context context, View view) {
		
		// The screen size is read on the first call and cached in static fields. Later calls,
		// including after a rotation, reuse the same numbers.
		if(mCurWidthPixels == 0 || mCurHeightPixels == 0) {
			 DisplayMetrics metric = new DisplayMetrics();
			 WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
			 manager.getDefaultDisplay().getMetrics(metric);
		     mCurWidthPixels= metric.widthPixels; // 屏幕宽度（px）
		     mCurHeightPixels= metric.heightPixels;  // 屏幕高度（px）
		}
		
     	ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
     	
	     	int width = layoutParams.width;
	     	int height = layoutParams.height;
	     	
	     	// WRAP_CONTENT, MATCH_PARENT and 0 (often used with weights) are left alone. Only
	     	// explicit pixel sizes are scaled.
	     	if (width == ViewGroup.LayoutParams.WRAP_CONTENT
	     			|| width == ViewGroup.LayoutParams.MATCH_PARENT || width == 0) {
				
			}else {
				// Width is scaled by screenWidth/1080. For example, 540px on a 1440px-wide screen
				// becomes 1440*540/1080 = 720.
				layoutParams.width = (int)((mCurWidthPixels * width) / (float) DEF_WIDTH);
			}
	     	
	     	if (height == ViewGroup.LayoutParams.WRAP_CONTENT
	     			|| height == ViewGroup.LayoutParams.MATCH_PARENT || height == 0) {
	     		
			}else {
				// A square stays square: the height takes the already scaled width rather than
				// being scaled by the height ratio.
				if (width == height) {
					layoutParams.height = layoutParams.width;
				}else {
					// Height is scaled by screenHeight/1920. For example, 200px on a 2560px-tall
					// screen gives 266.67, which is truncated to 266.
					layoutParams.height = (int)((mCurHeightPixels * height) / (float) DEF_HEIGHT);
				}
			}
	     	
	     	view.setLayoutParams(layoutParams);
	     	
	     	// The minimum sizes, padding and margins below are all scaled by the width ratio,
	     	// vertical ones included. Each call rescales the current values, so a view should be
	     	// adapted only once or the factors compound.
	     	if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
	     		view.setMinimumWidth(scaleByWidth(view.getMinimumWidth()));
	     		view.setMinimumHeight(scaleByWidth(view.getMinimumHeight()));
			}
	     	
	     	view.setPadding(scaleByWidth(view.getPaddingLeft()),
	     			scaleByWidth(view.getPaddingTop()), scaleByWidth(view.getPaddingRight()), scaleByWidth(view.getPaddingBottom()));
	     	
	     	//相对布局、线性布局按比例缩放外边距
	     	if (layoutParams instanceof RelativeLayout.LayoutParams) {
	     		RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
	     			int leftMargin = relativeLayoutParams.leftMargin;
	     			int rightMargin = relativeLayoutParams.rightMargin;
	     			int topMargin = relativeLayoutParams.topMargin;
	     			int bottomMargin = relativeLayoutParams.bottomMargin;
	     			
		       		 relativeLayoutParams.leftMargin = scaleByWidth(leftMargin);
		       		 relativeLayoutParams.rightMargin = scaleByWidth(rightMargin);
		       		 relativeLayoutParams.topMargin = scaleByWidth(topMargin);
		       		 relativeLayoutParams.bottomMargin = scaleByWidth(bottomMargin);
	                 view.setLayoutParams(relativeLayoutParams);
			}else if (layoutParams instanceof LinearLayout.LayoutParams) {
				LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
				int leftMargin = linearLayoutParams.leftMargin;
     			int rightMargin = linearLayoutParams.rightMargin;
     			int topMargin = linearLayoutParams.topMargin;
     			int bottomMargin = linearLayoutParams.bottomMargin;
     			
	       		 linearLayoutParams.leftMargin = scaleByWidth(leftMargin);
	       		 linearLayoutParams.rightMargin = scaleByWidth(rightMargin);
	       		 linearLayoutParams.topMargin = scaleByWidth(topMargin);
	       		 linearLayoutParams.bottomMargin = scaleByWidth(bottomMargin);
                 view.setLayoutParams(linearLayoutParams);
			}
	     	
		
	}
	
	/**
	 * Converts a design-pixel length to screen pixels with the width ratio, truncating toward
	 * zero. It depends on mCurWidthPixels having been filled by one of the adaptation methods;
	 * while it is still 0, every result is 0.
	 */
	private static int scaleByWidth(int length) {
		return (int) ((mCurWidthPixels * length) / (float) DEF_WIDTH);
	}
	
	
	/**
	 * 整个布局屏幕适配
	 * @param context
	 * @param rootLayout
	 */
	public static void doLayoutScreenAdaptation(Context context, ViewGroup rootLayout) {
		
		if(mCurWidthPixels == 0 || mCurHeightPixels == 0) {
			 DisplayMetrics metric = new DisplayMetrics();
			 WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE); 
			 manager.getDefaultDisplay().getMetrics(metric);
		     mCurWidthPixels= metric.widthPixels; // 屏幕宽度（px）
		     mCurHeightPixels= metric.heightPixels;  // 屏幕高度（px）
		}
		
		// The root passed in is not scaled itself; only its descendants are.
		int childCount = rootLayout.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
			View childAt = rootLayout.getChildAt(i);
			//作用当前布局
			doScreenAdaptation(context, childAt);
			
			//遍历子布局
			if (childAt instanceof ViewGroup) {
				// Recurses after scaling the child, so containers are adapted before their
				// contents.
				doLayoutScreenAdaptation(context, (ViewGroup) childAt);
			}
		}
		
	}
	
	/**
	 * 根据设置图片的大小
	 * @param bitmap 原图片
	 * @param w 缩放后的宽
	 * @param h 高
	 * @return
	 */
	public static Bitmap zoomImg(Bitmap bitmap, int w, int h){

		 // 获得图片的宽高
		int width = bitmap.getWidth();
		 int height = bitmap.getHeight();

		// 计算缩放比例
		float scaleWidth = (float) w / width;
		// The two ratios are independent, so the aspect ratio can change. Scaling 200×100 to
		// 400×300 gives x2 horizontally and x3 vertically.
		float scaleHeight = (float) h / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

	}

	/**
	 * 获取控件id identifier   -- 标识符
	 * @param context
	 * @param type 要获取id资源中文件夹名称
	 * @param name 文件名 例如ani.xml中名字
	 * @return 返回资源ID
	 */
	public static int getId(Context context,String type, String name) {

		// 参一: 需要查找的名称  参二: 查找的资源类型  参三: 哪一个包中获取
		Resources resources = context.getResources();
		String pkgName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that type and name exists in the app's
		// package, so callers should check for 0.
		return resources.getIdentifier(name, type, pkgName);

	}

	/**
	 * 获取 res/drawable文件夹下的文件id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getDrawableId(Context context,String name) {

		// Each typed getter only fixes the resource type folder passed to getId.
		return getId(context,"drawable",name);

	}
	/**
	 * 获取 dimen 资源id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getDimenId(Context context,String name) {

		return getId(context,"dimen",name);

	}
	/**
	 * 获取 style 资源id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStyleId(Context context,String name) {

		return getId(context,"style",name);

	}
	/**
	 * 获取控件 id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getfindId(Context context,String name) {

		return getId(context,"id",name);

	}
	/**
	 * 获取 string 资源id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getStringId(Context context,String name) {

		return getId(context,"string",name);

	}
	/**
	 * 获取 res/layout文件夹下的文件id
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getLayoutId(Context context,String name) {

		return getId(context,"layout",name);

	}


}
