/*
 * Loads a native ad through the OPPO NativeAd SDK as soon as the view is built and, when the SDK
 * reports success, inflates an icon layout into itself and fills it with the first valid ad's
 * icon, title and description. The view is its own ad listener, so control comes back through
 * onAdSuccess, onAdFailed or onAdError. Each outcome goes to the NativeCall owner: 1 when the ad
 * is shown, 2 on a click, 0 when nothing can be shown. Reward tips are limited by per-day counters
 * stored through MySDK under keys from getDateFmtKey.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;
import com.callevex.manager.UIUtils;
import com.callevex.sdk.Configure;
import com.callevex.sdk.MySDK;
import com.callevex.util.PChannel;
import com.callevex.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OppoNativeSpotView extends FrameLayout implements
		INativeAdListener {

	private static final String TAG = "Opponat-my";

	private Activity mContext;

	private NativeCall mCall = null;

	private NativeAd mNativeAd;

	protected AQuery mAQuery;

	private INativeAdData adItem;

	private ViewGroup oppo_native_ad_layout,oppo_view_ad_layout;

	/**
	 * States passed here are 1 after the show report, 2 on each ad click, and 0 on failure, error,
	 * an empty list or no valid item.
	 */
	public interface NativeCall {
		void callback(int state);
	}

	/**
	 * The context must be an Activity or the cast throws, and loading starts inside the
	 * constructor, so listener calls can arrive once it returns.
	 */
	public OppoNativeSpotView(Context context, NativeCall call) {
		super(context);
		mCall = call;
		mContext = (Activity) context;
		loadAD();
		setId(4342274);
	}

	public void loadAD() {
		// The NativeAd is created once and reused, so later loadAD calls reload with the same
		// placement id and listener.
		if(mNativeAd==null)mNativeAd = new NativeAd(mContext, MySDK.getIdModel(PChannel.TAG_OPPO).getNatid(), this);
		mNativeAd.loadAd();
	}
	
	static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Skips the call when there are no children and swallows any exception, so the close button
	 * and every failure path can call it freely.
	 */
	public void removeAllViews() {
		try {
			if (this.getChildCount() > 0)
				super.removeAllViews();
		} catch (Exception e) {

		}
	}

	private void showADIcon() {
		View view = View.inflate(mContext, Utils.getLayoutId(mContext, "oppo_native_spot_icon"), null);
		addView(view);
		
		mAQuery = new AQuery(view);
		// Screen adaptation runs on the ad container before its children are looked up and filled.
		UIUtils.doLayoutScreenAdaptation(mContext,(ViewGroup) mAQuery.id(Utils.getfindId(mContext,"oppo_view_ad_layout")).getView());
		oppo_view_ad_layout = (ViewGroup) findViewById(Utils.getfindId(mContext,"oppo_view_ad_layout"));
		oppo_native_ad_layout = (ViewGroup) findViewById(Utils.getfindId(mContext,"oppo_native_ad_layout"));

        // Closing only removes the inflated views and sends no callback to the owner.
        mAQuery.id(Utils.getfindId(mContext,"oppo_img_close")).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				removeAllViews();
			}
		});
		if (adItem != null) {
			log("showAD:" + adItem.getTitle() + " " + adItem.getDesc());
			List<INativeAdFile> list = adItem.getIconFiles();
			if (list != null && list.size() > 0) {
				INativeAdFile iNativeAdFile = list.get(0);
				mAQuery.id(Utils.getfindId(mContext,"img_logo")).image(
						iNativeAdFile.getUrl(), false, true);
			}
			mAQuery.id(Utils.getfindId(mContext,"text_name")).text(adItem.getTitle());
			mAQuery.id(Utils.getfindId(mContext,"text_desc")).text(adItem.getDesc());

			mAQuery.id(Utils.getfindId(mContext,"oppo_native_ad_layout")).clicked(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							adItem.onAdClick(v);
							if(mCall!=null)
								mCall.callback(2);
							
							// The tip toast shows only while today's counter is below tipnum, but
							// the counter grows on every click, so with tipnum 3 only the first
							// three clicks of a day show it.
							if(Configure.isOpen(mContext, "clicktip")){								
								int tipnum = Configure.getInt(mContext, "tipnum");
								String tipkey = getDateFmtKey("clicktip");
								int clicktip = MySDK.getSDK().get(mContext, tipkey);
								if(clicktip<tipnum)
									Toast.makeText(mContext, "安装app,体验后可获得奖励!", Toast.LENGTH_LONG).show();
								MySDK.getSDK().put(mContext, tipkey, clicktip+1);
							}
						}
					});

			// The button repeats the whole-layout click logic, so a click on either counts toward
			// the same daily counter.
			mAQuery.id(Utils.getfindId(mContext,"oppo_btn_click")).clicked(new OnClickListener() {
				@Override
				public void onClick(View v) {
					adItem.onAdClick(v);
					if(mCall!=null)
					mCall.callback(2);

					if(Configure.isOpen(mContext, "clicktip")){
						int tipnum = Configure.getInt(mContext, "tipnum");						
						String tipkey = getDateFmtKey("clicktip");
						int clicktip = MySDK.getSDK().get(mContext, tipkey);
						if(clicktip<tipnum)
							Toast.makeText(mContext, "安装app,体验后可获得奖励!", Toast.LENGTH_LONG).show();
						MySDK.getSDK().put(mContext, tipkey, clicktip+1);
					}
				
				}
			});
			
			//视图展示上报
			adItem.onAdShow(oppo_native_ad_layout);
			if(mCall!=null)
				mCall.callback(1);
			// The container is made visible only after the show has been reported and the owner
			// told 1.
			oppo_view_ad_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Appends the current date as yyyyMMdd, so "clicktip" gets eight trailing digits and a new
	 * counter starts each day; on any exception the bare key is returned.
	 */
	String getDateFmtKey(String key){
		try{
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMdd");
			final Date date = new Date();
			key+=simpleDateFormat.format(date);
		}catch(Exception e){}
		return key;
	}

	@Override
	public void onAdSuccess(List list) {
		try {

			// Shows only the first valid ad and then stops; if none is valid the callback gets 0.
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					adItem = (INativeAdData) list.get(i);
					if (!adItem.isAdValid())
						continue;

					showADIcon();
					// Show tips share tipnum with click tips but keep their own "showtip" daily
					// counter.
					if(Configure.isOpen(mContext, "showtip")){
						int tipnum = Configure.getInt(mContext, "tipnum");						
						String tipkey = getDateFmtKey("showtip");
						int showtip = MySDK.getSDK().get(mContext, tipkey);
						if(showtip<tipnum)
							Toast.makeText(mContext, "点击安装app可获得奖励!", Toast.LENGTH_LONG).show();
						MySDK.getSDK().put(mContext, tipkey, showtip+1);
					}
					break;
				}
				// After the loop adItem is either the shown item or, if none was valid, the last
				// item checked, so the validity test below reports 0 only in that second case.
				log("loaded:" + list.size() + "  type:"
						+ adItem.isAdValid());
				if (!adItem.isAdValid() && mCall != null)
					mCall.callback(0);
			} else {
				log("NOADReturn");
				removeAllViews();
				if(mCall!=null)
					mCall.callback(0);
			}

		} catch (Exception e) {
			// Any exception while casting items or building the view clears it and reports 0.
			removeAllViews();
			if(mCall!=null)
				mCall.callback(0);
		}
	}

	@Override
	public void onAdFailed(NativeAdError error) {
		// Unlike onAdError, a failed load leaves any existing children in place.
		log("onAdFailed:" + error);
		if(mCall!=null)
			mCall.callback(0);
	}

	@Override
	public void onAdError(NativeAdError error, INativeAdData data) {
		log("onAdError:" + error);
		removeAllViews();
		if(mCall!=null)
			mCall.callback(0);
	}

}
