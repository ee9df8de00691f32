package com.youku.network;

/**
 * A callback that hands on the response (status and body) or the error (status and reason).
 */
public abstract class YoukuHttpListener extends HttpRequestManager.BoundCallBack {

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		onSuccess(new HttpResponse.ResponseInfo(new HttpResponse(httpRequestManager.getStatusCode(),
				httpRequestManager.getDataString())));
	}

	@Override
	public final void onFailed(String message) {
		onFailure(new HttpErrorInfo(request.getStatusCode(), message));
	}

	public void onSuccess(HttpResponse.ResponseInfo responseInfo) {
	}

	public void onFailure(HttpErrorInfo errorInfo) {
	}
}
