/*
 * Exposes two methods to WebView JavaScript: a fixed product name string and the current user's
 * yktk token.
 */
package com.eltevel.gamecenter;

import android.webkit.JavascriptInterface;

import com.youku.vo.UserBean;

public class GameWebViewJSInterface {

    @JavascriptInterface
    public String getProductName() {
        return "tudou";
    }

    @JavascriptInterface
    public String getYktk() {

        String yktk = UserBean.getInstance().getYktk();
        return yktk;
    }

}
