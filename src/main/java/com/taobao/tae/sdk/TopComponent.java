/*
 * Singleton that forwards a request map to the platform's TopService and converts the platform
 * result into this SDK's Result with String data.
 */
package com.taobao.tae.sdk;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.top.TopService;
import com.taobao.tae.sdk.model.Result;

import java.util.Map;

public class TopComponent {

	private TopComponent(){
		
	}
	
	/**
	 * The holder class is initialised only on the first call, so the instance is created lazily
	 * and the JVM's class initialisation makes that thread-safe.
	 */
	public static TopComponent getInstance(){
		return SingletonHolder.SINGLETON_INSTANCE;
	}

    /**
     *
     * @param requestData request data
     * @return result
     */
	public Result<String> invoke(Map<String, String> requestData){
		TopService topService = AlibabaSDK.getService(TopService.class);
		// A null service means the platform has not registered TopService, so the call fails
		// before any request is sent.
		if(topService == null)
			throw new RuntimeException("System module is not loaded");
		com.alibaba.sdk.android.model.Result alibabaResult = topService.invoke(requestData);
		// The cast requires the platform data to be a String or null; any other type throws
		// ClassCastException here.
		Result<String> result = new Result<String>(alibabaResult.code, alibabaResult.message, (String)alibabaResult.data);
		return result;
	}
	
	private static class SingletonHolder{
		private static final TopComponent SINGLETON_INSTANCE = new TopComponent();
	}
}
