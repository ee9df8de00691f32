package com.taobao.tae.sdk.ui.support;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.sdk.android.ui.support.OnActivityResultCallback;

import java.util.Map;

/**
 * WebView使用的Activity扩展类，统一管理公共activity扩展
 */
public class WebViewActivitySupport {

    private com.alibaba.sdk.android.ui.support.WebViewActivitySupport delegator;

    // 不允许外部创建实例
    private WebViewActivitySupport() {
    	// Every public method forwards to this platform singleton, so calls through this class and
    	// through the platform class reach the same object.
    	delegator = com.alibaba.sdk.android.ui.support.WebViewActivitySupport.getInstance();
    }

    /**
     * The holder delays creation until the first getInstance call. JVM class initialization then
     * runs the constructor exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static final WebViewActivitySupport SINGLETON_INSTANCE = new WebViewActivitySupport();
    }

    /**
     * 获取单例
     * @return 单例对象
     */
    public static WebViewActivitySupport getInstance() {
        return SingletonHolder.SINGLETON_INSTANCE;
    }

    /**
     * 获取Cookie
     * @return Cookie的map
     */
    public Map<String, String[]> getCookies() {
    	return delegator.getCookies();
    }
    /**
     * 初始化WebView的设置
     * @param webView WebView实例
     */
    public void initSettings(WebView webView) {
    	delegator.initSettings(webView);
    }

    /**
     * 结果回调
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     * @param activity 当前activity实例
     * @param callback 结果处理回调
     * @return 处理过返回true，否则返回false
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, final OnActivityResultCallback callback) {
    	// The callback is passed through unwrapped, and the delegate's return value is returned
    	// unchanged.
    	return delegator.onActivityResult(requestCode, resultCode, data, activity, callback);
    }

    /**
     * 在webview destroy时，做相应的回收操作
     */
    public void onDestory() {
    	delegator.onDestory();
    }

    /**
     * 刷新登陆状态
     * @param loginUrl 登陆Url
     */
    public void refreshLoginState(String loginUrl){
    	delegator.refreshLoginState(loginUrl);
    }

    /**
     * WebView重新加载回调，判断是否需要处理
     * @param webView WebView实例
     * @param url url
     * @return 已处理返回true，否则返回false
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
    	return delegator.shouldOverrideUrlLoading(webView, url);
    }
}
