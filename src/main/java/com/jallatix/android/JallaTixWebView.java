/*
 * Creates a WebView with normal render priority, JavaScript enabled, plugins turned on where the
 * platform supports them, and an initial scale of 100 percent.
 */
package com.jallatix.android;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

class JallaTixWebView extends WebView{
	
	@SuppressWarnings("deprecation")
	JallaTixWebView(Context context) {
		super(context);
		getSettings().setRenderPriority(WebSettings.RenderPriority.NORMAL);
		getSettings().setJavaScriptEnabled(true);
		
		//部分系统版本上可能不存在插件设置
		try{
			// This setting is wrapped in a try so that the view can still be created on systems
			// where it throws NoClassDefFoundError.
			getSettings().setPluginState(WebSettings.PluginState.ON);
		}catch(NoClassDefFoundError e){
			e.printStackTrace();
		}
		
		//设置初始缩放
		setInitialScale(100);
	}
}
