package com.youku.network;

/**
 * A callback that only learns whether the request succeeded, with the request itself.
 */
public abstract class IHttpRequestCallBack implements IHttpRequest.IHttpRequestCallBack {

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		doCallBack(httpRequestManager, true);
	}

	@Override
	public final void onFailed(String message) {
		doCallBack(null, false);
	}

	public abstract void doCallBack(IHttpRequest pParams, boolean pRet);
}
