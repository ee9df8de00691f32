package com.jallatix.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows a landing page's loading progress in the activity's title bar, and its full-screen video
 * over the page.
 */
class JallaTixAdWebChromeClient extends WebChromeClient {

	private final Activity mActivity;
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;

	JallaTixAdWebChromeClient(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		mActivity.setProgress(newProgress * 100);
		if (newProgress >= 100) {
			mActivity.setProgressBarIndeterminateVisibility(false);
		}
	}

	public boolean isCustomViewShowing() {
		return mCustomView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}
		mCustomView = view;
		mCustomViewCallback = callback;
		mActivity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onHideCustomView() {
		if (mCustomView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) mCustomView.getParent();
		if (parent != null) {
			parent.removeView(mCustomView);
		}
		mCustomView = null;
		if (mCustomViewCallback != null) {
			mCustomViewCallback.onCustomViewHidden();
			mCustomViewCallback = null;
		}
	}
}
