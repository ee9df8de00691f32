package com.zalmefen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.controller.MraidController;
import com.zalmefen.controller.MraidDisplayController;
import com.zalmefen.controller.MraidLocationController;
import com.zalmefen.controller.MraidSensorController;

import org.ixvatro.constants.IOpenAdContants;

/**
 * The web view an MRAID ad runs in. Its JavaScript reaches the display, location and sensor
 * controllers as window.mraiddisplay, window.mraidlocation and window.mraidsensor; the view tells
 * the ad of changes through window.mraidview.
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MraidView extends WebView {

	private static final String TAG = "MraidView";

	private final IAdApplicationContext mAdApplicationContext;
	private final MraidDisplayController mDisplayController;
	private final MraidLocationController mLocationController;
	private final MraidSensorController mSensorController;
	private IOpenAdContants.ViewState mViewState = IOpenAdContants.ViewState.DEFAULT;
	private boolean mEmbeddedBrowserOpen;

	public MraidView(Activity activity, IAdApplicationContext adApplicationContext) {
		super(activity);
		mAdApplicationContext = adApplicationContext;
		getSettings().setJavaScriptEnabled(true);
		setBackgroundColor(0);
		mDisplayController = new MraidDisplayController(this, activity);
		mLocationController = new MraidLocationController(this, activity);
		mSensorController = new MraidSensorController(this, activity);
		addJavascriptInterface(mDisplayController, "mraiddisplay");
		addJavascriptInterface(mLocationController, "mraidlocation");
		addJavascriptInterface(mSensorController, "mraidsensor");
	}

	public IAdApplicationContext getAdApplicationContext() {
		return mAdApplicationContext;
	}

	/**
	 * Runs script in the ad's page, on the view's thread.
	 */
	public void injectJavaScript(final String js) {
		if (js == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + js);
			}
		});
	}

	public void raiseError(String message, String action) {
		injectJavaScript("window.mraidview.fireErrorEvent(\"" + message + "\", \"" + action + "\")");
	}

	private void setViewState(IOpenAdContants.ViewState state) {
		mViewState = state;
		injectJavaScript("window.mraidview.fireChangeEvent({ state: \"" + state.getValue() + "\" });");
	}

	/**
	 * Grows the view to the given pixels (the parent's size where one is -1) and loads url into it
	 * when one is given.
	 */
	public void expand(MraidController.Dimensions dimensions, String url, MraidController.ExpandProperties properties) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = properties != null && properties.width > 0 ? properties.width : dimensions.width;
			params.height = properties != null && properties.height > 0 ? properties.height : dimensions.height;
			setLayoutParams(params);
		}
		if (url != null && url.length() > 0 && !"undefined".equals(url)) {
			loadUrl(url);
		}
		setViewState(IOpenAdContants.ViewState.EXPANDED);
	}

	/**
	 * The view's size in dp, as a JavaScript object literal.
	 */
	public String getSize() {
		float density = getResources().getDisplayMetrics().density;
		return "{ width: " + (int) (getWidth() / density) + ", height: " + (int) (getHeight() / density) + "}";
	}

	public void setEmebeddedBrowserOpen(boolean open) {
		mEmbeddedBrowserOpen = open;
	}

	/**
	 * Opens url in the device's browser.
	 */
	public void open(String url, boolean showActionBar, boolean allowOrientationChange, boolean allowMapActionBar) {
		startView(Uri.parse(url), null, "open");
	}

	public void openMap(String opt, boolean mapButton) {
		startView(Uri.parse("geo:0,0?q=" + Uri.encode(opt)), null, "openMap");
	}

	public void playAudio(String url, boolean autoPlay, boolean controls, boolean loop, boolean position,
			String startStyle, String stopStyle) {
		startView(Uri.parse(url), "audio/*", "playAudio");
	}

	public void playVideo(String url, boolean autoPlay, boolean controls, boolean loop, boolean position,
			MraidController.Dimensions dimensions, String startStyle, String stopStyle) {
		startView(Uri.parse(url), "video/*", "playVideo");
	}

	private void startView(Uri uri, String type, String action) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (type == null) {
			intent.setData(uri);
		} else {
			intent.setDataAndType(uri, type);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "nothing opens " + uri);
			raiseError("Nothing to open it", action);
		}
	}

	public void hide(IOpenAdContants.MessageSender sender) {
		setVisibility(View.GONE);
		setViewState(IOpenAdContants.ViewState.HIDDEN);
	}

	public void show(IOpenAdContants.MessageSender sender) {
		setVisibility(View.VISIBLE);
		setViewState(IOpenAdContants.ViewState.DEFAULT);
	}

	/**
	 * Stops every listener of the controllers and frees the web view.
	 */
	public void dispose() {
		mDisplayController.stopAllListeners();
		mLocationController.stopAllListeners();
		mSensorController.stopAllListeners();
		destroy();
	}
}
