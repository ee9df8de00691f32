package com.eltevel.android;

import com.youku.network.IHttpRequest;

/**
 * A callback told by status: HttpRequestManager.REQUEST_RETRUN with the body when the server
 * answered, HttpRequestManager.REQUEST_FAILED with the reason when it didn't.
 */
public abstract class HttpRequestListener implements IHttpRequest.IHttpRequestCallBack {

	@Override
	public void onSuccess(com.youku.network.HttpRequestManager httpRequestManager) {
		StateChange(HttpRequestManager.REQUEST_RETRUN, httpRequestManager.getDataString());
	}

	@Override
	public void onFailed(String message) {
		StateChange(HttpRequestManager.REQUEST_FAILED, message);
	}

	public abstract void StateChange(int status, String data);
}
