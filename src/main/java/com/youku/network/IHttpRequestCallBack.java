package com.youku.network;

/**
 * A callback that only learns whether the request succeeded, with the request itself.
 */
public abstract class IHttpRequestCallBack extends HttpRequestManager.BoundCallBack {

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		doCallBack(httpRequestManager, true);
	}

	@Override
	public final void onFailed(String message) {
		doCallBack(request, false);
	}

	public abstract void doCallBack(IHttpRequest pParams, boolean pRet);
}
