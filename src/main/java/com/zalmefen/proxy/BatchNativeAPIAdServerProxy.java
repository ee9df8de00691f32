/*
 * Fetches native ads for every supported slot type in one batch, but only on Wi-Fi, and merges
 * each JSON response into the shared response package. request() dispatches a start event, builds
 * one XAPIAdServerProxy per slot type from context values, and routes both outcomes of each to
 * apiASProxyEVTListener. That listener counts failures and resolved requests, and dispatches a
 * single done event once every slot type has answered. Off Wi-Fi the done event fires at once, and
 * no requests are made. cancel() detaches and stops every child proxy created so far.
 */
package com.zalmefen.proxy;

import android.preference.PreferenceActivity;
import android.util.Log;

import com.zalmefen.XAdManagerContext;
import com.zalmefen.XNativeAdManager;
import com.zalmefen.vo.XNativeAdResponsePackage;
import com.zalmefen.vo.parameter.XNativeHttpRequestParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ixvatro.common.util.Utils;
import org.ixvatro.constants.IOpenAdContants;
import org.ixvatro.events.IXYDEvent;
import org.ixvatro.events.IXYDEventListener;
import org.ixvatro.events.XYDEvent;

public class BatchNativeAPIAdServerProxy extends XBasicAPIAdServerProxy implements IXHttpRequestProxy {
	private static final String TAG = "BatchNativeAPIAdServerProxy";
	
	/**
	 * Carries the batch outcome; isHttpRequestingFired stays true unless the four-argument
	 * constructor sets it, which only the non-Wi-Fi path uses.
	 */
	public class InnerEvent extends XYDEvent {
		public static final String EVENT_BATCH_REQUEST_START = "EVENT_BATCH_REQUEST_START";
		public static final String EVENT_BATCH_REQUEST_DONE = "EVENT_BATCH_REQUEST_DONE";
		
		public Boolean isHttpRequestingFired = true;
		public String cookie;
		public Boolean success;
		public InnerEvent(String type, String cookie, Boolean success) {
			super(type);
			this.cookie = cookie;
			this.success = success;
		}
		
		public InnerEvent(String type, String cookie, Boolean success, Boolean isHttpRequestingFired) {
			this(type, cookie, success);
			this.isHttpRequestingFired = isHttpRequestingFired;
		}
	}
	
	/**
	 * Counts child responses that arrived as errors, held malformed JSON, or whose merge returned
	 * false.
	 */
	private int failedRequestNum;
	private XNativeAdResponsePackage mNativeAdResponsePKG;
	
	private List<XAPIAdServerProxy> proxies = new ArrayList<XAPIAdServerProxy>();
	
	/**
	 * Counts every resolved child request, success or failure; batch completion is reached when it
	 * equals the number of supported slot types.
	 */
	private int relovedRequestNum = 0;
	
	public BatchNativeAPIAdServerProxy(XNativeAdResponsePackage mNativeAdResponsePKG,
									   XAdManagerContext mAdManagerContext,
									   String userAgent,
									   String cookie) {
		super(mAdManagerContext, null, userAgent, cookie);
		failedRequestNum = 0;
		this.mNativeAdResponsePKG = mNativeAdResponsePKG;
	}

	@Override
	public void cancel() {
		// Listeners are removed before cancelling, so nothing a cancelled proxy dispatches
		// afterwards reaches the counters.
		for(int i=0; i<proxies.size(); i++) {
			proxies.get(i).removeAllListeners();
			proxies.get(i).cancel(); // 停止所有的请求
		}
	}

	@Override
	public void request() {
		// Without Wi-Fi the batch reports done with success true but isHttpRequestingFired false,
		// so listeners can tell that nothing was fetched.
		if(Utils.getMraidNetworkType(mAdManagerContext.mApplicationContext) != IOpenAdContants.MraidNetworkType.MRAID_WIFI) {
			
			dispatchEvent(
				new InnerEvent(InnerEvent.EVENT_BATCH_REQUEST_DONE, "", true, false)
			);
			
			
			return;
			
		}else{
			// 如果是wifi才拉取数据
			dispatchEvent(
				new InnerEvent(InnerEvent.EVENT_BATCH_REQUEST_START, "", true)
			);
			
			for(int i=0; i<XNativeAdManager.SUPPORTED_AD_SLOT_TYPES.length; i++) {
				
				IOpenAdContants.AdSlotType adType = XNativeAdManager.SUPPORTED_AD_SLOT_TYPES[i];
				
				//第一步创建 developer请求的XNativeHttpRequestParameter对象
				XNativeHttpRequestParameter mAPIAdServerNativeHttpRequestParameter  = new XNativeHttpRequestParameter(mAdManagerContext, mAdManagerContext.mApplicationContext,adType);
				// Context values replace the parameter's defaults only when non-null; avs alone
				// falls back to an empty string instead.
				mAPIAdServerNativeHttpRequestParameter.mOpenUDID = mAdManagerContext.mOpenUDID;
				mAPIAdServerNativeHttpRequestParameter.rst = (mAdManagerContext.rst!=null)?mAdManagerContext.rst:mAPIAdServerNativeHttpRequestParameter.rst;
				mAPIAdServerNativeHttpRequestParameter.avs = (mAdManagerContext.avs != null) ? mAdManagerContext.avs : "";
				mAPIAdServerNativeHttpRequestParameter.site = (mAdManagerContext.site != null) ? mAdManagerContext.site : mAPIAdServerNativeHttpRequestParameter.site;
				mAPIAdServerNativeHttpRequestParameter.pid = (mAdManagerContext.pid != null) ? mAdManagerContext.pid : mAPIAdServerNativeHttpRequestParameter.pid;
				
				// add new requestproxy
				XAPIAdServerProxy proxy = new XAPIAdServerProxy(mAdManagerContext,
						mAPIAdServerNativeHttpRequestParameter.getURL(),
						mAPIAdServerNativeHttpRequestParameter.getAdSlotType(),
						userAgent,
						cookie,
						mAPIAdServerNativeHttpRequestParameter);
				// Both outcomes go to the same listener, so each child proxy's outcome increments
				// relovedRequestNum.
				proxy.addEventListener("complete", apiASProxyEVTListener);
				proxy.addEventListener("error", apiASProxyEVTListener);
				proxy.request();
				
				proxies.add(proxy);
				
			}
			
		} // if 
		
	}


	private IXYDEventListener apiASProxyEVTListener = new IXYDEventListener() {
		@SuppressWarnings("unchecked")
		@Override
		public void run(IXYDEvent event) {
			if("complete".equalsIgnoreCase(event.getType())){
				
				try {
					String message = (String) ((XAPIAdServerProxy.XAPIAdServerProxyEvent) event).getData().get("message");
					PreferenceActivity.Header[] cookies = (PreferenceActivity.Header[]) ((XAPIAdServerProxy.XAPIAdServerProxyEvent) event).getData().get("cookies");
					
					
					// The slot type is read from the event, so each response merges into the entry
					// for its own slot.
					boolean isMerge = mNativeAdResponsePKG.getXAdResponseByAdSlotType(((XAPIAdServerProxy.XAPIAdServerProxyEvent) event).getAdSlotType()).merge(new JSONObject(message));
					
					if(!isMerge) { failedRequestNum++; }
					
				}catch (JSONException e) {

					// Malformed JSON counts as a failure but still reaches the resolved count
					// below, so the batch can finish.
					Log.e(TAG, e.getMessage());
					
					failedRequestNum++;

				}
				
			}else{
				failedRequestNum++; //累积有错误的请求
			}
			
			// 块内总请求数量
			relovedRequestNum++;
			
			// With three slot types, done fires on the third resolution; success is
			// failedRequestNum < relovedRequestNum, so two failures of three give true and three
			// of three give false.
			if(relovedRequestNum==XNativeAdManager.SUPPORTED_AD_SLOT_TYPES.length) {
				
				// 所有的任务完成
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("cookies", cookie);
				
				dispatchEvent(
					new InnerEvent(InnerEvent.EVENT_BATCH_REQUEST_DONE, cookie, failedRequestNum < relovedRequestNum, true)
				);
			}

		}
	};

}
