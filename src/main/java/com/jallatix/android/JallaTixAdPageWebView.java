/*
 * WebView base with JavaScript and plugins enabled and a default zoom picked from the screen
 * density.
 */
package com.jallatix.android;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;

class JallaTixAdPageWebView extends WebView {

	JallaTixAdPageWebView(Context context) {
		super(context);
		this.getSettings().setRenderPriority(RenderPriority.NORMAL);
		this.getSettings().setJavaScriptEnabled(true);
		// Wrapped because PluginState may be absent on older platforms, which shows up as
		// NoClassDefFoundError.
		try {
			this.getSettings().setPluginState(PluginState.ON);
		} catch (NoClassDefFoundError e) {
			e.printStackTrace();
		}

		ZoomDensity zoomDensity;
		// Low density zooms close and high zooms far; medium and any other density, such as xhdpi,
		// use MEDIUM.
		switch (JallaTixDeviceInfo.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;

		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;

		case DisplayMetrics.DENSITY_MEDIUM:
		default:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		}
		this.getSettings().setDefaultZoom(zoomDensity);
	}

}
