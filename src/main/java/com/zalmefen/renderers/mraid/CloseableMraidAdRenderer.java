package com.zalmefen.renderers.mraid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zalmefen.ad.interfaces.IAdApplicationContext;
import com.zalmefen.ad.interfaces.IAdDataVO;
import com.zalmefen.renderers.AdRenderer;
import com.zalmefen.view.MraidView;

import org.ixvatro.common.util.ViewUtils;
import org.ixvatro.constants.IOpenAdContants;

/**
 * Shows an HTML5 (MRAID) ad in a web view over its container, with a close button in the top right
 * corner. What happens is told to the handler.
 */
public class CloseableMraidAdRenderer extends AdRenderer {

	/**
	 * What the ad's owner hears of it.
	 */
	public interface EventHandler {
		void onClose();

		void onError();

		void onHide();

		void onReady();

		void onShow();

		void onViewModeChange(IOpenAdContants.ViewMode currentAdvanceState, IOpenAdContants.ViewMode nextAdvanceState);
	}

	private final EventHandler mEventHandler;
	private MraidView mWebView;
	private ImageButton mCloseButton;
	private boolean mFailed;

	public CloseableMraidAdRenderer(Activity context, RelativeLayout slotBase, IAdDataVO adData,
			IAdApplicationContext applicationContext, EventHandler eventHandler) {
		super(context, slotBase, adData, applicationContext);
		mEventHandler = eventHandler;
	}

	public MraidView getWebView() {
		return mWebView;
	}

	/**
	 * Puts the web view and close button into the container and loads the ad's HTML (or its asset
	 * URL); onReady follows when the page has loaded, onError when it fails or there is nothing to
	 * load.
	 */
	@Override
	public void load() {
		super.load();
		mWebView = new MraidView(mActivity, mAdApplicationContext);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mFailed = false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mFailed = true;
				mEventHandler.onError();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mFailed) {
					mEventHandler.onReady();
				}
			}
		});
		mAdUnitContainer.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mCloseButton = new ImageButton(mActivity);
		if (mAdApplicationContext.getXAdSDKResource() != null) {
			mCloseButton.setImageResource(mAdApplicationContext.getXAdSDKResource().video_close);
		}
		mCloseButton.setBackgroundColor(0);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mAdUnitContainer.addView(mCloseButton, params);

		String content = mAdData.getHTML5AdContent();
		String assetURL = mAdData.getHTML5AdAssetURL();
		if (content != null && content.length() > 0) {
			mWebView.loadDataWithBaseURL(assetURL, content, "text/html", "UTF-8", null);
		} else if (assetURL != null && assetURL.length() > 0) {
			mWebView.loadUrl(assetURL);
		} else {
			mEventHandler.onError();
		}
	}

	/**
	 * Takes the ad out of its container.
	 */
	public void close() {
		if (mWebView != null) {
			ViewUtils.removeFromParent(mWebView);
		}
		if (mCloseButton != null) {
			ViewUtils.removeFromParent(mCloseButton);
		}
		mEventHandler.onClose();
	}

	public void hide(IOpenAdContants.MessageSender sender) {
		if (mWebView != null) {
			mWebView.hide(sender);
			if (mCloseButton != null) {
				mCloseButton.setVisibility(View.GONE);
			}
		}
		mEventHandler.onHide();
	}

	public void show(IOpenAdContants.MessageSender sender) {
		if (mWebView != null) {
			mWebView.show(sender);
			if (mCloseButton != null) {
				mCloseButton.setVisibility(View.VISIBLE);
			}
		}
		mEventHandler.onShow();
	}

	/**
	 * Sets the web view's size in pixels.
	 */
	public void resize(int width, int height) {
		if (mWebView != null) {
			ViewGroup.LayoutParams params = mWebView.getLayoutParams();
			params.width = width;
			params.height = height;
			mWebView.setLayoutParams(params);
		}
	}

	public void hideCloseButton(boolean hide) {
		if (mCloseButton != null) {
			mCloseButton.setVisibility(hide ? View.GONE : View.VISIBLE);
		}
	}

	public void setVideoAdPlayheadTime(double playheadTime) {
		if (mWebView != null) {
			mWebView.injectJavaScript("window.mraidview.fireChangeEvent({ playheadTime: " + playheadTime + "});");
		}
	}

	public void setVideoAdDuration(double duration) {
		if (mWebView != null) {
			mWebView.injectJavaScript("window.mraidview.fireChangeEvent({ duration: " + duration + "});");
		}
	}
}
