/*
 * Abstract ad container that requests ad HTML through JallaTixAdModule, renders it in two
 * alternating web views inside a ViewSwitcher, and swaps them when a new ad finishes loading.
 * sendADRequest queues a JallaTixAction and pushes it to the module. The result reaches
 * ADViewActionCallback, which posts it to mainHandler, and ADViewHandlerCallback then calls
 * requestADFinish or requestADError on the main thread. requestADFinish fills placeholders and
 * loads the HTML into the front or back view; the web client's load-finish callback runs
 * onLoadAdFinish, which shows the new view and calls switchAdView. adViewState and actionQueue are
 * shared across this cycle, and initJallaTixAdView must run before any request because it creates
 * the queue, callbacks and handler.
 */
package com.jallatix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

// 广告view
abstract class JallaTixAdView extends FrameLayout {

	/**
	 * Variables
	 */
	public static final byte ORIENTATION_PORTRAIT = 1;
	public static final byte ORIENTATION_LANDSCAPE = 2;

	/**
	 * Defaults used by the XML-attribute constructor, which has no affiliate arguments.
	 */
	static final int AFFILIATE_ID_DEFAULT = 1;
	static final int AFFILIATE_SOURCE_TYPE_DEFAULT = 1;

	/**
	 * Value 0, which the three-argument constructor passes as (byte) 0; it is sent unchanged as
	 * ScreenOrientation in the request.
	 */
	static final byte ORIENTATION_NONE = 0;

	/**
	 * Float window and splash screen are treated specially: checkAdViewValid reports them visible
	 * without activity checks, and getViewWidth/getViewHeight make them fill the parent.
	 */
	static final int DISPLAY_TYPE_BANNER = 0;
	static final int DISPLAY_TYPE_FLOT_WINDOW = 1;
	static final int DISPLAY_TYPE_SPLASH_SCREEN = 2;
	static final int DISPLAY_TYPE_NOTIFICATION = 3;
	static final int DISPLAY_TYPE_POPUP = 4;

	/**
	 * Values of adViewState: requestADFromDE refuses to start a request in Request_State or
	 * Stop_State, so only one ad request is in flight at a time.
	 */
	static final int Stop_State = -1;
	static final int Default_State = 0;
	static final int Request_State = 1;

	/**
	 * Results of checkAdViewValid; requestADFromDE sends on Visable, skips on Hiden and destroys
	 * the view on Invalid.
	 */
	static final int AdView_Invalid = -1;
	static final int AdView_Hiden = 0;
	static final int AdView_Visable = 1;

	protected Context context;
	protected ViewSwitcher viewSwitcher;
	protected JallaTixAdWebClient webClient;
	protected IJallaTixAdViewListener mListener;

	// 广告前后view
	protected JallaTixAdWebView frontWebView;
	/**
	 * Holds the next ad while it loads off screen; switchAdView swaps it with frontWebView once it
	 * is displayed.
	 */
	protected JallaTixAdWebView backWebView;

	protected int width;
	protected int height;

	// view大小
	protected int mAdWidth = -1;
	protected int mAdHeight = -1;
	/**
	 * -1 equals the FILL_PARENT/MATCH_PARENT constant, so an unset real size makes the switcher
	 * fill this layout in initJallaTixAdView.
	 */
	protected int mRealWidth = -1;
	protected int mRealHeight = -1;

	// 联盟ID
	protected int mAffiliateId = AFFILIATE_ID_DEFAULT;
	protected int mAffiliateSourceType = AFFILIATE_SOURCE_TYPE_DEFAULT;

	// 展示方式
	protected int mDisplayType;

	// 自定义数据
	private String mCustomData;

	// 关键词
	private String mKeyword;

	// 内容类型
	protected long mContentType;

	// adview状态
	protected int adViewState;

	// 横竖屏状态
	protected byte mScreenOrientation = ORIENTATION_NONE;

	// 拉取广告所用时间
	protected long mSdkRequestTime;

	/**
	 * Set in sendADRequest; requestADFinish subtracts it from the current time to get
	 * mSdkRequestTime in milliseconds.
	 */
	protected long mRequestStartTime;

	// 展示广告所用时间
	protected long mImpressionTimeout;

	// 展示还是隐藏叉叉
	protected boolean mShowCloseBtn;

	/**
	 * Actions sent to the module and not yet answered; each is removed when its result arrives,
	 * and all are cancelled on a new request or on destroy.
	 */
	protected LinkedBlockingQueue<JallaTixAction> actionQueue;

	/**
	 * Both callbacks only forward results to mainHandler; they are nulled in onDestroy.
	 */
	protected ADViewActionCallback actionCallback;
	protected ADViewLPGActionCallback lpgActionCallback;

	/**
	 * Sent unchanged as the ActionType request parameter.
	 */
	protected int mActionType;

	protected String mWindowColor = "#00000000";

	/**
	 * Created on the context's main looper, so every action result is processed on the main thread
	 * whatever thread the module reports from.
	 */
	protected Handler mainHandler;
	/**
	 * When non-empty, these three values replace the matching placeholders in the ad HTML in
	 * requestADFinish.
	 */
	protected String fontSize;
	protected String fontColor;
	protected String backgroundColor;

	/**
	 * Set by showErrorForDev; once true, sendADRequest returns at once for the life of this view.
	 */
	protected boolean configError = false;

	/**
	 * Constructer
	 */
	protected JallaTixAdView(Context context, int affiliateId,
			int affiliateSourceType, byte screenOrientation) {
		// Only stores arguments; the queue, handler, callbacks and switcher stay null until
		// initJallaTixAdView runs.
		super(context);
		this.context = context;
		this.mAffiliateId = affiliateId;
		this.mAffiliateSourceType = affiliateSourceType;
		this.mScreenOrientation = screenOrientation;
		this.mShowCloseBtn = true;
	}

	/**
	 * Constructer
	 */
	protected JallaTixAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Builds the app's own attribute namespace from the package name, so customdata and
		// keyword are read from XML attributes under it; a missing attribute gives null.
		String nsSchemas = "http://schemas.android.com/apk/res/";
		nsSchemas += context.getPackageName();
		this.mCustomData = attrs.getAttributeValue(nsSchemas, "customdata");
		this.mKeyword = attrs.getAttributeValue(nsSchemas, "keyword");
		this.mAffiliateId = AFFILIATE_ID_DEFAULT;
		this.mAffiliateSourceType = AFFILIATE_SOURCE_TYPE_DEFAULT;
		this.mScreenOrientation = ORIENTATION_NONE;
		this.mShowCloseBtn = true;
	}

	/**
	 * Constructer
	 */
	protected JallaTixAdView(Context context, int affiliateId,
			int affiliateSourceType) {
		// (byte) 0 is ORIENTATION_NONE.
		this(context, affiliateId, affiliateSourceType, (byte) 0);
	}

	// cancel all old actions which belong to JallaTixAdModule
	private void cancelOldAction() {
		// The queue is null before initJallaTixAdView and after onDestroy, so there is nothing to
		// cancel then.
		if (actionQueue == null) {
			return;
		}
		while (actionQueue.size() != 0) {
			// The callback is cleared before the cancel is pushed, so the cancelled action no
			// longer refers to this view's callback.
			JallaTixAction obj = actionQueue.poll();
			obj.callback = null;
			JallaTixAdModule.getInstance().pushJallaTixAction(JallaTixCode.Cancel_AD_Action, obj);
		}
	}

	// if AdView's parent is activity ,check whether activity is enable
	// to display AD
	// and whether Screen is on; if AdView's parent is FlotWindow or Splash,
	// this
	// method will always return visible;
	@SuppressWarnings("unchecked")
	private int checkAdViewValid() {
		// if context is null, return invalid
		if (context == null) {
			return AdView_Invalid;
		}

		boolean mDestroyed = false;
		boolean mResumed = false;

		// Float window and splash are reported visible without inspecting the host activity.
		if (mDisplayType == DISPLAY_TYPE_FLOT_WINDOW
				|| mDisplayType == DISPLAY_TYPE_SPLASH_SCREEN) {
			return AdView_Visable;
		}

		// No children means the switcher was never added or onDestroy removed everything, so the
		// view counts as invalid.
		if (getChildCount() != 0) {
			try {
				// all activity extend android.app.activity
				Class activityClass = context.getClass();
				// Walks up the context's class chain to android.app.Activity; if the context is
				// not an Activity the chain ends at null, getDeclaredField then throws, the
				// exception is swallowed and both flags stay false, giving AdView_Hiden.
				while (true) {
					if (activityClass.getName().equals("android.app.Activity")) {
						break;
					}
					activityClass = activityClass.getSuperclass();
					if (activityClass == null) {
						break;
					}
				}

				// Reads the activity's private resumed/destroyed flags by reflection; a missing
				// field also leaves the flags false.
				Field field = activityClass.getDeclaredField("mResumed");
				field.setAccessible(true);
				mResumed = field.getBoolean(context);

				field = activityClass.getDeclaredField("mDestroyed");
				field.setAccessible(true);
				mDestroyed = field.getBoolean(context);
			} catch (Exception e) {
			}

			// A destroyed activity makes the view invalid, and requestADFromDE then tears the view
			// down.
			if (mDestroyed) {
				return AdView_Invalid;
			}

			if (mResumed) {
				// check Screen's state
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				// Screen off only hides: no request is sent but the view and its web views are
				// kept.
				if (pm.isScreenOn()) {
					// check application's state collected from
					// JallaTixConfigure
					Boolean mConfigureAdswitch = (Boolean) JallaTixConfigureModule
							.getInstance().getConfigureData("adswitch");
					// The server-side ad switch is off: both web views are removed and destroyed,
					// and the listener is told the view is hidden.
					if (!mConfigureAdswitch) {
						if (mListener != null && frontWebView != null) {
							viewSwitcher.removeView(frontWebView);
							frontWebView.destroy();
							frontWebView = null;

							if (backWebView != null) {
								viewSwitcher.removeView(backWebView);
								backWebView.destroy();
								backWebView = null;
							}
							mListener.onJallaTixAdViewHide(this);
						}
						return AdView_Hiden;
					} else if (getVisibility() == View.INVISIBLE
							|| getVisibility() == View.GONE) {
						if (mListener != null && frontWebView != null
								&& viewSwitcher != null && backWebView != null) {
							viewSwitcher.removeView(frontWebView);
							frontWebView.destroy();
							frontWebView = null;

							if (backWebView != null) {
								viewSwitcher.removeView(backWebView);
								backWebView.destroy();
								backWebView = null;
							}

							mListener.onJallaTixAdViewHide(this);
						}
						return AdView_Hiden;
					}
					return AdView_Visable;
				} else {
					return AdView_Hiden;
				}
			} else {
				return AdView_Hiden;
			}
		} else {
			return AdView_Invalid;
		}
	}

	private void initPid(Context context) {
		// Only fills the shared publisher ID when it is still empty. With no stored "pid" it stays
		// "", and the format check in initJallaTixAdView then reports an error.
		if (TextUtils.isEmpty(JallaTixAppInfo.publisherID)) {
			SharedPreferences settings = context.getSharedPreferences(
					"JallaTix", Context.MODE_PRIVATE);
			JallaTixAppInfo.publisherID = settings.getString("pid", "");
		}
	}

	/**
	 * Replaces every occurrence of to in from with source and returns from when none is found;
	 * e.g. replace("a-b-c", "-", "+") finds index 1, appends "a+", then finds 3, appends "b+",
	 * then appends "c", giving "a+b+c".
	 */
	protected static String replace(String from, String to, String source) {
		if (from == null) {
			return null;
		}
		int index = -1;
		index = from.indexOf(to, 0);
		if (index < 0) {
			return from;
		}

		char[] fromArray = from.toCharArray();
		char[] sourceArray = source.toCharArray();
		int to_len = to.length();
		// Initial capacity is the input length; the buffer grows if replacements are longer.
		StringBuffer bf = new StringBuffer(fromArray.length);
		bf.append(fromArray, 0, index).append(sourceArray);
		int fromStart = index + to_len;
		int copyLength = index + to_len;
		for (;;) {
			index = from.indexOf(to, fromStart);
			// Later matches start at fromStart of at least 1, so index > 0 accepts every real
			// match; with an empty to, fromStart stays 0, the loop stops at once and source is
			// inserted only at the front.
			if (index > 0) {
				bf.append(fromArray, copyLength, index - copyLength).append(
						sourceArray);
				fromStart = index + to_len;
				copyLength = index + to_len;
			} else {
				break;
			}
		}

		bf.append(fromArray, copyLength, fromArray.length - copyLength);
		return bf.toString();
	}

	// REQUEST AD ERROR
	private void requestADError(JallaTixAction obj) {
		// Resetting to Default_State lets the next refresh send a new request after a failure.
		actionQueue.remove(obj);
		adViewState = Default_State;
		if (mListener != null) {
			mListener.onJallaTixAdViewError(this);
		}
	}

	// REQUEST LPG ERROR
	private void requestLPGError(JallaTixAction obj) {
		// Landing-page cache results only need their action dropped from the queue; success and
		// failure are handled alike.
		actionQueue.remove(obj);
	}

	// REQUEST LPG FINISH
	private void requestLPGFinish(JallaTixAction obj) {
		actionQueue.remove(obj);
	}

	// show toast and log error if publisherID or Manifest configuration is
	// not correct
	private void showErrorForDev(String error) {
		// Shows the message to the developer on screen and in the log, and blocks all later
		// requests from this view.
		configError = true;
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
		Log.e("JallaTix SDK", error);
	}

	/**
	 * Functions
	 */
	public void destoryAdView() {
		// Public entry point for onDestroy.
		onDestroy();
	}

	/** *******************-getter&setter-********************* */

	public String getCustomData() {
		return mCustomData;
	}

	public String getKeyword() {
		return this.mKeyword;
	}

	int getRealHeight() {
		return mRealHeight;
	}

	int getRealWidth() {
		return mRealWidth;
	}

	/** *******************-protected-method-********************* */

	protected int getViewHeight(int height) {
		// Float window and splash fill the parent regardless of the requested size.
		if (mDisplayType == DISPLAY_TYPE_FLOT_WINDOW
				|| mDisplayType == DISPLAY_TYPE_SPLASH_SCREEN) {
			return FrameLayout.LayoutParams.FILL_PARENT;
		}
		return height;
	}

	protected int getViewWidth(int width) {
		if (mDisplayType == DISPLAY_TYPE_FLOT_WINDOW
				|| mDisplayType == DISPLAY_TYPE_SPLASH_SCREEN) {
			return FrameLayout.LayoutParams.FILL_PARENT;
		}
		return width;
	}

	@SuppressWarnings("deprecation")
	protected void initJallaTixAdView(Context context) {

		setBackgroundColor(0x00000000); // 设置此Layout背景透明

		this.setAnimationCacheEnabled(true);

		// Must precede the format check below, which reads the publisher ID it may load.
		initPid(context);

		this.webClient = new JallaTixAdWebClient();
		// The web client reports page-load completion to MobiSaegAdViewCallback, which drives
		// onLoadAdFinish.
		this.webClient.callback = new MobiSaegAdViewCallback();
		this.adViewState = Default_State;
		this.actionQueue = new LinkedBlockingQueue<JallaTixAction>();
		this.actionCallback = new ADViewActionCallback();
		this.lpgActionCallback = new ADViewLPGActionCallback();
		// Results posted by the action callbacks are dispatched by ADViewHandlerCallback on this
		// handler.
		this.mainHandler = new Handler(context.getMainLooper(),
				new ADViewHandlerCallback());

		viewSwitcher = new ViewSwitcher(context);
		// Uses mRealWidth/mRealHeight as they stand when this runs, so a subclass must set them
		// beforehand; float window and splash override them with FILL_PARENT.
		FrameLayout.LayoutParams switcherParams = new FrameLayout.LayoutParams(
				getViewWidth(mRealWidth), getViewHeight(mRealHeight),
				Gravity.CENTER | Gravity.CLIP_VERTICAL
						| Gravity.CLIP_HORIZONTAL);
		viewSwitcher.setLayoutParams(switcherParams);
		addView(viewSwitcher);

		boolean publishFormat = false;

		// Checks run in order, ID format, then activity, then service, and the first failure
		// reports one error and sets configError; the ID must be exactly 32 characters of
		// lowercase letters or digits.
		try {
			if (!TextUtils.isEmpty(JallaTixAppInfo.publisherID)) {
				publishFormat = JallaTixAppInfo.publisherID
						.matches("[a-z0-9]{32}");
			}

			if (!publishFormat) {
				showErrorForDev("您的MobiSage's Publish_ID格式不合法，请检查!");
			} else {
				// A false result from either manifest helper triggers that component's
				// registration error.
				if (!JallaTixAppInfo.jallaTixActivityNotFound(context)) {
					showErrorForDev("请在AndroidManifest注册com.jallatix.android.JallaTixActivity!");
				} else {
					if (!JallaTixAppInfo.jallaTixServiceNotFound(context)) {
						showErrorForDev("请在AndroidManifest注册com.jallatix.android.JallaTixApkService!");
					} else {
						// Reached only when all three checks pass.
						Log.i("JallaTix SDK",
								"SDK Version 5.5.5d5dc86586c75c24f82b119bb7c70ae1ada439448");
						Log.i("JallaTix SDK", "Your JallaTix's Publish_ID is "
								+ JallaTixAppInfo.publisherID);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	void onDestroy() {
		try {
			// The listener is told first, before it and the rest of the state are cleared.
			if (mListener != null) {
				mListener.onJallaTixAdViewClose(this);
			}

			lpgActionCallback = null;
			actionCallback = null;

			if (actionQueue != null) {
				// Every pending action is pushed to the module as a cancel before the queue is
				// dropped.
				while (actionQueue.size() != 0) {
					JallaTixAction obj = actionQueue.poll();
					JallaTixAdModule.getInstance().pushJallaTixAction(JallaTixCode.Cancel_AD_Action,
							obj);
				}
				actionQueue.clear();
				actionQueue = null;
			}
			mListener = null;
			webClient = null;

			if (viewSwitcher != null) {
				viewSwitcher.clearAnimation();
				viewSwitcher.removeAllViews();
			}
			if (frontWebView != null) {
				frontWebView.destroy();
				frontWebView = null;
			}
			if (backWebView != null) {
				backWebView.destroy();
				backWebView = null;
			}
			this.removeAllViews();
			// Detaches this view from its parent so it leaves the layout.
			if (getParent() != null) {
				((ViewGroup) getParent()).removeView(this);
			}
			viewSwitcher = null;
			// With context null, checkAdViewValid returns AdView_Invalid, and initJallaTixAdView
			// does not run again here, so the view cannot request ads anymore.
			context = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onLoadAdFinish() {
		try {
			// Chooses by how many web views the switcher holds: 0 means the first ad, so the front
			// view is added; 1 means the back view is added and shown; 2 or more means the back
			// view is simply shown.
			switch (viewSwitcher.getChildCount()) {
			case 0:
				viewSwitcher.addView(frontWebView);
				break;
			case 1:
				if (frontWebView != null && backWebView != null
						&& viewSwitcher != null) {
					// Detaches the old front view from the web client so its later page events no
					// longer reach the load-finish callback.
					frontWebView.setWebViewClient(null);
					viewSwitcher.addView(backWebView);
					viewSwitcher.setDisplayedChild(viewSwitcher
							.indexOfChild(backWebView));
				}
				break;
			default:
				if (frontWebView != null && backWebView != null
						&& viewSwitcher != null) {
					frontWebView.setWebViewClient(null);
					viewSwitcher.setDisplayedChild(viewSwitcher
							.indexOfChild(backWebView));
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even if the switch above threw, so the state reset and view swap still happen.
		switchAdView();
	}

	protected void onRefreshTaskTrigger() {
		requestADFromDE();
	}

	/**
	 * Gathers the view's current settings as strings for the helper; mShowCloseBtn true is sent as
	 * "0" and false as "1".
	 */
	protected String replaceSDKParam(String html) {
		String customData = getCustomData();
		String pid = JallaTixAppInfo.publisherID;
		int displayType = mDisplayType;
		long sdkRequestTime = mSdkRequestTime;
		long impressionTimeout = mImpressionTimeout;
		byte orientation = mScreenOrientation;
		String showCloseBtn = mShowCloseBtn ? "0" : "1";
		return JallaTixAdModuleHelper.replaceSDKParam(html, customData, pid,
				String.valueOf(displayType), String.valueOf(sdkRequestTime),
				String.valueOf(impressionTimeout), String.valueOf(orientation),
				showCloseBtn);
	}

	// REQUEST AD FINISH
	protected void requestADFinish(JallaTixAction obj) {
		// The ad markup arrives in the result bundle under BannerHTML.
		String html = obj.result.getString("BannerHTML");

		// Placeholders are replaced only when a value is set, and only where the exact quoted
		// text, including the space after the colon, matches.
		if (fontSize != null && !"".equals(fontSize) && fontSize != "") {
			html = replace(html, "\"size\": \"{#fontsize#}\"", "\"size\": \""
					+ fontSize + "\"");
		}

		if (fontColor != null && !"".equals(fontColor) && fontColor != "") {
			html = replace(html, "\"color\": \"{#fontcolor#}\"", "\"color\": \""
					+ fontColor + "\"");
		}

		if (backgroundColor != null && !"".equals(backgroundColor)
				&& backgroundColor != "") {
			html = replace(html, "\"backgroundcolor\": \"{#backgroundcolor#}\"",
					"\"backgroundcolor\": \"" + backgroundColor + "\"");
		}

		// Elapsed milliseconds since sendADRequest, later written into the HTML by
		// replaceSDKParam.
		mSdkRequestTime = System.currentTimeMillis() - mRequestStartTime;
		// Default of 6 seconds, overridable by the splash configuration, then turned into
		// milliseconds: a configured 10 gives 10000, none gives 6000.
		mImpressionTimeout = 6;
		JSONObject jsonSplash = (JSONObject) JallaTixConfigureModule
				.getInstance().getConfigureData("splash");
		if (jsonSplash != null && jsonSplash.has("impressiontimeout")) {
			mImpressionTimeout = jsonSplash.optLong("impressiontimeout",
					mImpressionTimeout);
		}
		mImpressionTimeout = mImpressionTimeout * 1000;
		// Runs after the timing values are set so they appear in the HTML.
		html = replaceSDKParam(html);

		actionQueue.remove(obj);

		try {
			// The first ad goes into the front view; later ads load into the back view, which is
			// created once and reused after each swap.
			if (frontWebView == null) {
				frontWebView = new JallaTixAdWebView(context, this, mListener);
				frontWebView.getSettings().setSupportZoom(false);
				frontWebView.setBackgroundColor(0x00000000);
				frontWebView.setPublisherID(JallaTixAppInfo.publisherID);
				frontWebView.setCustomData(mCustomData);
				// Empty base and history URLs; the HTML is loaded as a string in UTF-8.
				frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8",
						"");
			} else {
				if (backWebView == null) {
					backWebView = new JallaTixAdWebView(context, this,
							mListener);
					backWebView.setBackgroundColor(0x00000000);
					backWebView.setPublisherID(JallaTixAppInfo.publisherID);
					backWebView.getSettings().setSupportZoom(false);
				}
				backWebView.setCustomData(mCustomData);
				backWebView.setWebViewClient(webClient);
				backWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8",
						"");
			}
			// Both branches attach the web client to the front view, so its load finish is
			// reported too.
			frontWebView.setWebViewClient(webClient);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the result lists landing-page URLs to cache, a follow-up action is queued and
		// pushed with the LPG callback, whose results only remove it from the queue.
		if (obj.result.containsKey("LpgCache")) {
			JallaTixAction object = new JallaTixAction();
			object.callback = lpgActionCallback;
			object.params.putStringArrayList("LpgCache",
					obj.result.getStringArrayList("LpgCache"));
			actionQueue.add(object);
			JallaTixAdModule.getInstance().pushJallaTixAction(JallaTixCode.Request_LPG_Cache_Action, object);
		}
	}

	protected boolean requestADFromDE() {
		// Returns false while a request is in flight or the view is stopped; true means checked,
		// whether or not a request was sent.
		if (adViewState == Request_State || adViewState == Stop_State) {
			return false;
		}
		// Pending actions are cancelled before the validity check, so even a hidden or invalid
		// view drops its old requests.
		cancelOldAction();
		switch (checkAdViewValid()) {
		case AdView_Visable:
			sendADRequest();
			break;
		case AdView_Hiden:
			break;
		case AdView_Invalid:
			// An invalid view destroys itself and reports false.
			onDestroy();
			return false;
		default:
			return false;
		}
		return true;
	}

	/**
	 * Parses the query of the given URL into a map and hands it to sendHandler, which runs the
	 * script in the web views.
	 */
	public void runJavascript(String fixredirecturl) {
		HashMap<String, String> params = JallaTixURIUtility
				.parserURIQuery(fixredirecturl);
		Message message = new Message();
		message.what = 0;
		message.obj = params;
		sendHandler.sendMessage(message);
	}

	/**
	 * Runs only when callback is a dotted JavaScript name such as window.onApp (a value like
	 * alert(1) is ignored); the app result is passed as a JSON-quoted string, so a null result
	 * becomes "null", and the call runs in both web views.
	 */
	Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				@SuppressWarnings("rawtypes")
				HashMap hashmap = (HashMap) msg.obj;
				String callback = (String) hashmap.get("callback");
				if (callback == null
						|| !callback
								.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
					return;
				}
				String result = JallaTixHtmlUtility.getApp(context,
						(String) hashmap.get("appurl"));
				String script = "javascript:" + callback + "("
						+ JSONObject.quote(String.valueOf(result)) + ")";
				if (frontWebView != null)
					frontWebView.loadUrl(script);
				if (backWebView != null)
					backWebView.loadUrl(script);
			}
		}
	};

	// SEND AD REQUEST TO DATAENGINE
	protected void sendADRequest() {
		// A failed configuration check blocks every request.
		if (configError)
			return;
		Boolean mConfigureAdswitch = (Boolean) JallaTixConfigureModule
				.getInstance().getConfigureData("adswitch");
		// With the ad switch off, the listener is told the view is hidden and adViewState is left
		// unchanged.
		if (!mConfigureAdswitch) {
			if (mListener != null) {
				mListener.onJallaTixAdViewHide(this);
			}
			return;
		}
		// Stays in Request_State until requestADError or switchAdView resets it, blocking new
		// requests meanwhile.
		adViewState = Request_State;

		// 请求开始时间
		mRequestStartTime = System.currentTimeMillis();

		JallaTixAction obj = new JallaTixAction();
		obj.callback = actionCallback;
		obj.params.putInt("AdWidth", mAdWidth);
		obj.params.putInt("AdHeight", mAdHeight);
		obj.params.putString("PublisherID", JallaTixAppInfo.publisherID);
		obj.params.putInt("AffiliateId", mAffiliateId);
		obj.params.putInt("AffiliateSourceType", mAffiliateSourceType);
		obj.params.putByte("ScreenOrientation", mScreenOrientation);
		obj.params.putString("ScreenDensity", String.valueOf(getResources()
				.getDisplayMetrics().density));
		obj.params.putInt("DisplayType", mDisplayType);
		obj.params.putLong("ContentType", mContentType);
		obj.params.putInt("ActionType", mActionType);
		// A null keyword is sent as an empty string.
		obj.params.putString("Keyword", mKeyword == null ? "" : mKeyword);
		obj.params.putInt("NetworkState", JallaTixDeviceInfo
				.getNetWorkState(context));
		// Queued before the push so cancelOldAction and onDestroy can find it.
		actionQueue.add(obj);
		JallaTixAdModule.getInstance().pushJallaTixAction(JallaTixCode.Request_AD_Action, obj);
	}

	/** *******************-setter-********************* */

	public void setCustomData(String mCustomData) {
		this.mCustomData = mCustomData;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	void setJallaTixAdViewListener(IJallaTixAdViewListener listener) {
		this.mListener = listener;
	}

	/**
	 * Prefixes "#" to the given hex, e.g. "80000000" becomes "#80000000"; a value Color.parseColor
	 * rejects leaves the root background fully transparent.
	 */
	public void setWindowColor(String color) {
		mWindowColor = "#" + color;
		int tmpColor = 0x00000000;
		try {
			tmpColor = Color.parseColor(mWindowColor);
		} catch (Exception e) {
		}
		getRootView().setBackgroundColor(tmpColor);
	}

	/**
	 * Resets the state for the next request and swaps references, so the view just shown becomes
	 * front and the old front becomes back, cleared for reuse.
	 */
	protected void switchAdView() {
		adViewState = Default_State;
		if (backWebView != null) {
			JallaTixAdWebView tmpView = frontWebView;
			frontWebView = backWebView;
			backWebView = tmpView;
			backWebView.clearCache(true);
			backWebView.destroyDrawingCache();
			backWebView.clearView();
		}
		return;
	}

	/**
	 * Turns module results into main-thread messages for ADViewHandlerCallback.
	 */
	private class ADViewActionCallback implements IJallaTixActionCallback {

		@Override
		public void onJallaTixActionError(JallaTixAction object) {
			Message message = mainHandler.obtainMessage(JallaTixCode.ADView_AD_Request_Error);
			message.obj = object;
			message.sendToTarget();
		}

		@Override
		public void onJallaTixActionFinish(JallaTixAction object) {
			Message message = mainHandler.obtainMessage(JallaTixCode.ADView_AD_Request_Finish);
			message.obj = object;
			message.sendToTarget();
		}
	}

	private class ADViewLPGActionCallback implements IJallaTixActionCallback {

		@Override
		public void onJallaTixActionError(JallaTixAction object) {
			Message message = mainHandler.obtainMessage(JallaTixCode.ADView_LPG_Request_Error);
			message.obj = object;
			message.sendToTarget();
		}

		@Override
		public void onJallaTixActionFinish(JallaTixAction object) {
			Message message = mainHandler.obtainMessage(JallaTixCode.ADView_LPG_Request_Finish);
			message.obj = object;
			message.sendToTarget();
		}
	}

	/**
	 * Returns true for the five codes it handles, including when an exception is printed, and
	 * false for any other code.
	 */
	private class ADViewHandlerCallback implements Handler.Callback {

		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case JallaTixCode.ADView_AD_Request_Finish:
					JallaTixAction obj = (JallaTixAction) msg.obj;
					if (obj != null) {
						requestADFinish(obj);
					}
					return true;
				case JallaTixCode.ADView_AD_Request_Error:
					obj = (JallaTixAction) msg.obj;
					if (obj != null) {
						requestADError(obj);
					}
					return true;
				case JallaTixCode.ADView_LPG_Request_Finish:
					obj = (JallaTixAction) msg.obj;
					if (obj != null) {
						requestLPGFinish(obj);
					}
					return true;
				case JallaTixCode.ADView_LPG_Request_Error:
					obj = (JallaTixAction) msg.obj;
					if (obj != null) {
						requestLPGError(obj);
					}
					return true;
				// A refresh message starts a new request through requestADFromDE.
				case JallaTixCode.ADView_Refresh_Task:
					onRefreshTaskTrigger();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			return false;
		}

	}

	/**
	 * On load finish the client is removed from that view so later loads do not fire again, the
	 * listener is told the ad is shown, and onLoadAdFinish displays it.
	 */
	private class MobiSaegAdViewCallback implements IJallaTixAdWebViewCallback {

		@Override
		public void onWebViewLoadFinish(WebView view) {
			view.setWebViewClient(null);
			if (mListener != null) {
				mListener.onJallaTixAdViewShow(JallaTixAdView.this);
			}
			onLoadAdFinish();
		}
	}
}
