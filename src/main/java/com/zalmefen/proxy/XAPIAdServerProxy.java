/*
 * Issues one ad-server request for a single slot type and turns the loader's result into a
 * "complete" or "error" event. The constructor settles the URL: the given one, replaced by a mock
 * file path when mockFolderName is set, then by a per-slot mock server, and finally extended with
 * the request parameters. request() starts a loader whose completion and error events both go to
 * one listener. A completion becomes an XAPIAdServerProxyEvent tagged with the slot type; anything
 * else becomes a plain error event carrying the loader's data.
 */
package com.zalmefen.proxy;

import android.util.Log;

import com.youku.config.ServerSetting;
import com.zalmefen.XAdManagerContext;
import com.zalmefen.vo.parameter.XNativeHttpRequestParameter;

import java.util.Map;

import org.ixvatro.common.net.XYDURLLoader;
import org.ixvatro.common.net.XYDURLRequest;
import org.ixvatro.common.util.URIUtil;
import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventListener;
import org.ixvatro.events.XYDEvent;

public class XAPIAdServerProxy extends XBasicAPIAdServerProxy implements IXHttpRequestProxy {
	public static final String TAG = "APIAdServerProxy";

	/**
	 * Adds the slot type to the event, so a listener shared by several proxies knows which slot a
	 * response belongs to.
	 */
	public class XAPIAdServerProxyEvent extends XYDEvent {

		private IOpenAdContants.AdSlotType mAdSlotType;

		public XAPIAdServerProxyEvent(String type, Map<String, Object> data, IOpenAdContants.AdSlotType mAdSlotType) {
			super(type, data);
			this.mAdSlotType = mAdSlotType;
		}

		public IOpenAdContants.AdSlotType getAdSlotType() {
			return this.mAdSlotType;
		}
	}

	private XYDURLLoader loader;

	public XAPIAdServerProxy(XAdManagerContext mAdManagerContext, String adServerURL, IOpenAdContants.AdSlotType adSlotType, String userAgent, String cookie,
			XNativeHttpRequestParameter mHttpRequestParameter) {
		super(mAdManagerContext, adServerURL, userAgent, cookie);
		this.mHttpRequestParameter = mHttpRequestParameter;

		if (mAdManagerContext.mockFolderName != null) {
			String suffixPath = mAdManagerContext.mockFolderName + "/";
			mAdServerURL = ServerSetting.url("http://203.0.113.10:8080/wlantest/mock_ads/" + suffixPath + mHttpRequestParameter.getAdSlotType().getValue() + ".json");
		}
		
		// These checks run after the mock-folder one, so a per-slot mock server wins over the mock
		// folder.
		if (adSlotType==IOpenAdContants.AdSlotType.PREROLL && mAdManagerContext.prerollMockAdServer != null) { //mock地址
			 mAdServerURL = mAdManagerContext.prerollMockAdServer;
		}
		
		if (adSlotType==IOpenAdContants.AdSlotType.DISPLAY && mAdManagerContext.displayMockAdServer != null) { //mock地址
			mAdServerURL = mAdManagerContext.displayMockAdServer;
		}
		
		if (adSlotType==IOpenAdContants.AdSlotType.PAUSEROLL && mAdManagerContext.pauserollMockAdServer != null) { //mock地址
			mAdServerURL = mAdManagerContext.pauserollMockAdServer;
		}

		// Parameters are appended after every override, so mock URLs carry them too.
		mAdServerURL = URIUtil.addParameters(mAdServerURL, mHttpRequestParameter.toObject(), true);

		Log.i(TAG, mAdServerURL);
	}

	@Override
	public void cancel() {
		// 取消请求
		if (loader != null) {
			// Listeners go first so closing cannot dispatch an outcome; before request() the
			// loader is null and cancel does nothing.
			loader.removeAllListeners();
			loader.close();
		}

	}

	@Override
	public void request() {
		// 发起网络请求
		XYDURLRequest request = new XYDURLRequest(mAdServerURL, userAgent);
		// Each call replaces the loader, so cancel() only reaches the most recent one.
		loader = new XYDURLLoader();
		loader.addEventListener("URLLoader.Load.Complete", listener);
		loader.addEventListener("URLLoader.Load.Error", listener);
		loader.load(request, 10D);
	}

	private IXYDEventListener listener = new IXYDEventListener() {
		@Override
		public void run(IXYDEvent event) {
			if ("URLLoader.Load.Complete".equalsIgnoreCase(event.getType())) {
				// 成功
				Log.i(TAG, (String) event.getData().get("message"));
				try {
					XAPIAdServerProxyEvent evt = new XAPIAdServerProxyEvent("complete", event.getData(), mHttpRequestParameter.getAdSlotType());
					dispatchEvent(evt);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
					// If building or dispatching the complete event throws, the same loader data
					// is reported as an error instead.
					dispatchEvent(new XYDEvent("error", event.getData()));
				}
			} else {
				// respone 错误
				dispatchEvent(new XYDEvent("error", event.getData()));
			}
		}
	};

}
