/*
 * Bridge object whose @JavascriptInterface methods are called from a WebView page. loadUrl parses
 * an ad JSON and opens its URL. openAppLogin stores the page's URL and opens the login screen, and
 * after login the static goUrlAfterLogin passes that stored URL to the listener. The listener and
 * URL are static, so the last constructed instance's listener and the last requested URL are
 * shared by all instances.
 */
package com.eltevel.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.LoginActivity;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.AdJson;

public class WebViewJsObj {
    /**
     * Replaced by every constructor call.
     */
    private static DoSomethingListener doSomethingListener;
    private static String url;
    private Activity activity;

    public WebViewJsObj(Activity activity, DoSomethingListener listener) {
        this.activity = activity;
        doSomethingListener = listener;
    }

    @JavascriptInterface
    public void loadUrl(String str) {
        // Any parse error or missing field is logged and swallowed. A browser_type of "1" opens
        // the URL in browser mode.
        try {
            AdJson adJson = JSON.parseObject(str, AdJson.class);
            if (doSomethingListener != null) {
                doSomethingListener.goUrlAfterLogin("home.ad.skip");
            }
            Activity activity = this.activity;
            String urlStr = adJson.urlStr;
            boolean browserFlag = adJson.browser_type.equals("1");
            Util.goWebShow(activity, urlStr, browserFlag);
        } catch (Exception e) {
            Logger.d("AD", "loadUrl exception : " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void openAppLogin(String str) {
        // Stored even when offline, so a later goUrlAfterLogin still sees it.
        url = str;
        if (!Util.hasInternet()) {
            Util.showTips(R.string.no_net);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.activity, LoginActivity.class);
        intent.putExtra("TAG", 19);
        Youku.startActivity(this.activity, intent, R.anim.push_up_in, R.anim.no_anim);
        Logger.d("WebViewJsObj", "url : " + url);
    }

    /**
     * Does nothing without a listener, and passes null if openAppLogin was never called.
     */
    public static void goUrlAfterLogin() {
        Logger.d("WebViewJsObj", "goUrlAfterLogin");
        if (doSomethingListener != null) {
            doSomethingListener.goUrlAfterLogin(url);
        }
    }
}
