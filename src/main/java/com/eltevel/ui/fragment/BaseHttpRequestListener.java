package com.eltevel.ui.fragment;

import com.youku.network.HttpRequestManager;
import com.youku.network.HttpResponse;
import com.youku.network.IHttpRequest;

/**
 * The search requests' callback: an answer is handed on as a response with status 200 and its
 * body, a failure as loadFail().
 */
public abstract class BaseHttpRequestListener implements IHttpRequest.IHttpRequestCallBack {

	public abstract void loadComplete(HttpResponse response);

	public void loadFail() {
	}

	@Override
	public void onSuccess(HttpRequestManager task) {
		loadComplete(new HttpResponse(200, task.getDataString()));
	}

	@Override
	public void onFailed(String failReason) {
		loadFail();
	}
}
