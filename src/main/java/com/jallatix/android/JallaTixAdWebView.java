package com.jallatix.android;

import android.content.Context;

/**
 * The web view an ad view shows its ad's HTML in; the ad's script reaches the SDK as window.ad.
 */
class JallaTixAdWebView extends JallaTixAdPageWebView {

	private JallaTixJavascriptAgent jsAgent;

	JallaTixAdWebView(Context context, JallaTixAdView adView, IJallaTixAdViewListener listener) {
		super(context);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		jsAgent = new JallaTixJavascriptAgent(context, adView, listener);
		addJavascriptInterface(jsAgent, "ad");
	}

	public void setPublisherID(String publisherID) {
		jsAgent.publisherID = publisherID;
	}

	public void setCustomData(String customData) {
		jsAgent.customData = customData;
	}

	@Override
	public void destroy() {
		if (jsAgent != null) {
			jsAgent.destoryJavascriptAgent();
			jsAgent = null;
		}
		super.destroy();
	}
}
