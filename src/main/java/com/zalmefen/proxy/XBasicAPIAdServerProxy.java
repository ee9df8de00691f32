/*
 * Holds the state shared by the ad-server proxies: context, user agent, cookie, request parameters
 * and the target URL, which subclasses may rewrite before loading. Being an event dispatcher lets
 * subclasses publish request outcomes.
 */
package com.zalmefen.proxy;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.parameter.XNativeHttpRequestParameter;

import org.ixvatro.events.XYDEventDispatcher;

public class XBasicAPIAdServerProxy extends XYDEventDispatcher {
	
	protected XAdManagerContext mAdManagerContext;
	protected String userAgent; 	//UA
	protected String mAdServerURL; // 拉取数据URL.不加参数
	/**
	 * The constructor never sets this, so it stays null unless a subclass assigns it.
	 */
	protected XNativeHttpRequestParameter mHttpRequestParameter; // 请求参数
	protected String cookie; // cookie
	
	
	public XBasicAPIAdServerProxy(XAdManagerContext mAdManagerContext, String adServerURL, String userAgent, String cookie) {
		this.mAdManagerContext = mAdManagerContext;
		this.mAdServerURL = adServerURL;
		this.userAgent = userAgent;
		this.cookie = cookie;
	}
	
}
