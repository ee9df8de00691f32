package com.jallatix.android;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;

/**
 * Product placement ad view. Every base view event goes through mMyListener, which casts the view
 * to this type and passes it on to the developer listener if one is set.
 */
public class JallaTixAdProductPlacement extends JallaTixAdView {

	private static final long CONTENT_TYPE = 358;
	private static final int ACTION_TYPE = 15;

	JallaTixAdProductPlacementListener mDevListener;
	IJallaTixAdViewListener mMyListener;

	public JallaTixAdProductPlacement(Context context, AttributeSet attrs) {
		super(context, attrs);
		JallaTixManager.getInstance().initJallaTixManager(context);
		initJallaTixAdView(context);
	}
	
	public JallaTixAdProductPlacement(Context context, boolean showCloseBtn) {
		// The base view gets a placeholder size of 1 by 1. The size actually used comes from
		// onMeasure.
		this(context,showCloseBtn,1,1);
	}
	
	private JallaTixAdProductPlacement(Context context,boolean showCloseBtn,int width, int height){
		super(context,width,height);
		mShowCloseBtn = showCloseBtn;
		JallaTixManager.getInstance().initJallaTixManager(context);
		initJallaTixAdView(context);
	}

	@Override
	protected void initJallaTixAdView(Context context) {
		// These fields are set before super.initJallaTixAdView runs at the end of this method.
		mDisplayType = 1;
		mContentType = CONTENT_TYPE;
		mActionType = ACTION_TYPE;

		mMyListener = new IJallaTixAdViewListener() {
			@Override
			public void onJallaTixAdViewClose(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementClose((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewShow(JallaTixAdView adView) {
				// The page script is told to show the ad before the developer listener hears about
				// it.
				adView.frontWebView.loadUrl("javascript:showAdView()");
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementShow((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewError(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementError((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewClick(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementClick((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewPopupWindow(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementPopupWindow((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewHideWindow(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementHideWindow((JallaTixAdProductPlacement) adView);
				}
			}

			@Override
			public void onJallaTixAdViewHide(JallaTixAdView adView) {
				if (null != mDevListener) {
					mDevListener
							.onJallaTixProductPlacementHide((JallaTixAdProductPlacement) adView);
				}
			}
		};
		// Only this internal listener is registered with the base view, so mDevListener can be set
		// or replaced at any time. While it is null, events are dropped.
		super.setJallaTixAdViewListener(mMyListener);

		JallaTixAdSize.ProductPlacement productPlacementSize = JallaTixAdSize
				.getProductPlacementSize();
		mAdWidth = JallaTixAdSize.getProductPlacementWidth(productPlacementSize);
		mAdHeight = JallaTixAdSize.getProductPlacementHeight(productPlacementSize);
		
		// The preferred size is 300 by 250 dp. For example, density 2.0 gives 600 by 500 pixels.
		mAdViewWidth = (int)(JallaTixDeviceInfo.density*300.0f);
		mAdViewHeight = (int)(JallaTixDeviceInfo.density*250.0f);
		super.initJallaTixAdView(context);
		// Building the view sends an ad request straight away.
		this.sendADRequest();
	}
	
	private int mAdViewWidth;
	private int mAdViewHeight;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mRealWidth = resolveSize(mAdViewWidth, widthMeasureSpec);
		mRealHeight = resolveSize(mAdViewHeight, heightMeasureSpec);
		
		final int wMode = MeasureSpec.getMode(widthMeasureSpec);
		final int hMode = MeasureSpec.getMode(heightMeasureSpec);
		
		if((wMode == MeasureSpec.UNSPECIFIED) && (hMode == MeasureSpec.UNSPECIFIED)
				&& (mRealWidth == 0) && (mRealHeight == 0)){
			mRealWidth = mAdViewWidth;
			mRealHeight = mAdViewHeight;
		}
		
		if(wMode == MeasureSpec.UNSPECIFIED){
			if((mRealWidth == 0) && (mRealHeight != 0)){
				// Keeps the 300:250 ratio. For example, a preferred size of 600x500 and a height
				// of 500 give a width of 600*500/500 = 600.
				mRealWidth = mAdViewWidth*mRealHeight/mAdViewHeight;
			}
		}
		
		if(hMode == MeasureSpec.UNSPECIFIED){
			if((mRealHeight == 0) && (mRealWidth != 0)){
				mRealHeight = mAdViewHeight*mRealWidth/mAdViewWidth;
			}
		}
		
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(mRealWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(mRealHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

	@Override
	protected void requestADFinish(JallaTixAction action) {
		// Changes the ad's adwidth and adheight so the ad fills the screen height at its own
		// aspect ratio. For example, a 320x480 ad on a screen 1280 high becomes 853x1280, because
		// the float width is truncated.
		String body = action.result.getString("BannerHTML");
		String BEGIN_FLAG = "/*ad_datas_begin*/";
		String END_FLAG = "/*ad_datas_end*/";
		int beginIndex = body.indexOf(BEGIN_FLAG);
		int endIndex = body.indexOf(END_FLAG);
		// Both markers must be found after index 0, with begin before end. Otherwise the body is
		// passed on unchanged.
		if(beginIndex > 0 && endIndex > 0 && beginIndex<endIndex){
			try {
				String jsonData = body.substring(beginIndex+BEGIN_FLAG.length(), endIndex);
				JSONArray dataArray = new JSONArray(jsonData);
				JSONObject dataObject = dataArray.getJSONObject(0);
				float adWidth = (float)dataObject.getDouble("adwidth");
				float adHeight = (float)dataObject.getDouble("adheight");
				
				float aspectRatio = adWidth/adHeight;
				
				// scale the ad to the screen height, keeping its aspect ratio
				int screenHeight = JallaTixDeviceInfo.screenHeight;
				int screenWidth = (int)((float)screenHeight * aspectRatio);
				
				dataObject.put("adwidth", screenWidth);
				dataObject.put("adheight", screenHeight);
				
				dataArray.put(0, dataObject);
				
				// Backslashes are removed as when the data was first put into the template.
				jsonData = dataArray.toString().replace("\\", "");
				// Every marked block is replaced with the rewritten array. ".*?" does not match
				// line breaks, so a block only matches if it sits on a single line.
				body = body.replaceAll("/\\*ad_datas_begin\\*/(.*?)/\\*ad_datas_end\\*/", Matcher.quoteReplacement("/*ad_datas_begin*/"+jsonData+"/*ad_datas_end*/"));
			} catch (JSONException e) {
			}
			// This is also written back when the JSON could not be parsed. In that case body is
			// still the original text.
			action.result.putString("BannerHTML", body);
		}
		super.requestADFinish(action);
	}

	/**
	 * Window colour has no effect on this placement.
	 */
	@Override
	public void setWindowColor(String color) {
	}

	/**
	 * Passing null stops events from reaching the developer.
	 */
	public void setJallaTixAdProductPlacementListener(
			JallaTixAdProductPlacementListener listener) {
		this.mDevListener = listener;
	}

}
