/*
 * Loads one native ad and shows it as a full-screen overlay inside this FrameLayout. The
 * constructor starts the request, and the result comes back through INativeAdListener. onAdSuccess
 * picks the first valid ad and hands its image, button text and interaction type to FullScreenUI.
 * The UI callbacks add the view, report impressions and clicks to the ad data, and remove the view
 * on close. NativeCall receives 0 on every failure path and 2 on a counted click.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.NativeAdError;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OppoNativeLoader extends FrameLayout implements INativeAdListener{
	private static final String TAG = "Opponat-my";
	protected AQuery mAQuery;
	private Activity mContext;
	private NativeCall mCall = null;
	/**
	 * The context is cast to Activity, so it must be one. Loading starts immediately, so the
	 * NativeCall must be ready before construction.
	 */
	public OppoNativeLoader(Context ctx, NativeCall ncall){
		super(ctx);
		mCall = ncall;
		mContext = (Activity) ctx;
		adItem = null;
		loadAD();
	}
	
	private NativeAd mNativeAd ;
	private INativeAdData adItem ;
	public void loadAD(){
		// The NativeAd is reused across loads. It is rebuilt only after onAdFailed has destroyed
		// it and cleared the field.
		if (mNativeAd == null) {
			mNativeAd = new NativeAd(mContext, MySDK.getIdModel(PChannel.TAG_OPPO).getNatid(), this);
		}
		mNativeAd.loadAd();
		log("loadAD");
	}
	
	static void log(String msg){
		Log.d(TAG, msg);
	}
	
	/**
	 * Does nothing when there are no children, and any exception from removal is swallowed.
	 */
	@Override
	public void removeAllViews(){
		try{
			if(this.getChildCount()>0){
				super.removeAllViews();
			}
		}catch(Exception e){
			
		}
	}
	
	void showView(String clickTxt, boolean isSupportDownload, String imgUrl){
		FullScreenUI fu=new FullScreenUI(mContext);
		log("imgUrl:"+imgUrl);
		fu.initView(imgUrl,clickTxt,isSupportDownload,new UIListener() {
			
			@Override
			public void onViewInitSuccess() {
				// The overlay is attached only once its image is ready, and the impression is
				// reported on the same view right after.
				OppoNativeLoader.this.addView(fu.getRootView(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				adItem.onAdShow(fu.getRootView());
			}
			
			@Override
			public void onViewInitFailed(String msg) {
				log("onViewInitFailed msg:"+msg);
				if(mCall!=null){
					mCall.callback(0);
				}
			}
			
			@Override
			public void onClosed() {
				removeAllViews();
				
			}
			
			@Override
			public void onClicked(View v) {
				log("tagView:"+v.getTag()+"  fc:"+Configure.isOpen(mContext,"fullclick"));
				// 未开启全屏点击时，只有图片和按钮可以触发点击
				if(!Configure.isOpen(mContext,"fullclick")){
					if("contentView".equals(v.getTag())||"openView".equals(v.getTag())){
						if(mCall!=null){
							mCall.callback(2);
						}
						adItem.onAdClick(v);
					}					
				}else{
					adItem.onAdClick(v);
					if(mCall!=null){
						mCall.callback(2);
					}
				}
			}
		});
	}
	
	

	@Override
	public void onAdError(NativeAdError error, INativeAdData data) {
		log("onAdError:"+error);
		removeAllViews();
		if(mCall!=null){
			mCall.callback(0);
		}
	}

	

	@Override
	public void onAdFailed(NativeAdError error) {
		log("onAdFailed:"+error);
		// For these two error codes the NativeAd is destroyed, so the next loadAD creates a new
		// one.
		if(error.getCode()==1003||error.getCode()==10004){
			mNativeAd.destroyAd();
			mNativeAd = null;
		}
		if(mCall!=null){
			mCall.callback(0);
		}
	}
	
	/**
	 * Appends today's date as eight digits in year-month-day order, so a stored counter keyed this
	 * way starts fresh each day. If formatting throws, the bare key is returned.
	 */
	String getDateFmtKey(String key){
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			key+=df.format(new Date());
		}catch(Exception e){}
		return key;
	}


	@Override
	public void onAdSuccess(List list) {
		try{
			if(list!=null && list.size()>0){
				for (int i = 0; i < list.size(); i++) {
					// The first valid ad wins. adItem is left holding the last item checked even
					// when none is valid, and then the callback gets 0.
					adItem = (INativeAdData) list.get(i);
					if(adItem.isAdValid()){
						
						String imgUrl = "";
						// Prefers the first image file and falls back to the first icon. With
						// neither, an empty URL is passed on.
						if (adItem.getImgFiles() != null && adItem.getImgFiles().size() > 0) {
							imgUrl = adItem.getImgFiles().get(0).getUrl();
						} else if (adItem.getIconFiles() != null && adItem.getIconFiles().size() > 0) {
							imgUrl = adItem.getIconFiles().get(0).getUrl();
						} 
								
						log("title:"+adItem.getTitle()+"inter type:"+adItem.getInteractionType()+"   ctype:"+adItem.getCreativeType()+"  imgUrl:"+imgUrl);
						showView(adItem.getClickBnText(), adItem.getInteractionType()==2, imgUrl);
						if (Configure.isOpen(mContext, "showtip")) {
							// The toast shows while today's count is below "tipnum", and the count
							// rises on every display either way. With tipnum 2, only the first two
							// ads of the day show it.
							int tn = Configure.getInt(mContext, "tipnum");
							int ts = MySDK.getSDK().get(mContext,getDateFmtKey("showtip"));
							if (ts < tn)
								Toast.makeText(mContext, "点击安装app可获得奖励!", Toast.LENGTH_LONG).show();
							ts++;
							MySDK.getSDK().put(mContext,getDateFmtKey("showtip"), ts);
						}
						break;
					}
					
				}
				log("loaded:"+list.size()+"  type:"+adItem.isAdValid());
				// No valid ad in the list reports failure here. The check relies on adItem holding
				// the last item the loop looked at.
				if(!adItem.isAdValid() && mCall!=null){
					mCall.callback(0);
				}
			}else{
				log("NOADReturn");
				removeAllViews();
				if(mCall!=null){
					mCall.callback(0);
				}
			}
		}catch(Exception e){
			// Any exception while handling the list clears the views and reports failure, like an
			// empty result.
			log("onAdSuccess error:"+e);
			removeAllViews();
			if(mCall!=null){
				mCall.callback(0);
			}
		}
		
	}
	
	/**
	 * act is 0 for any load or display failure and 2 for a counted click.
	 */
	public interface NativeCall{
		void callback(int act);
	}
	
	

}
