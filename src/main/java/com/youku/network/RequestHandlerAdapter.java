package com.youku.network;

/**
 * A callback in steps: onSuccess or onFailure, then onFinish with the HTTP status (-1 without an
 * answer).
 */
public abstract class RequestHandlerAdapter extends HttpRequestManager.BoundCallBack {

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		onSuccess(new ResponseEntity(httpRequestManager.getStatusCode(), httpRequestManager.getDataString()));
		onFinish(httpRequestManager.getStatusCode());
	}

	@Override
	public final void onFailed(String message) {
		onFailure(message);
		onFinish(request.getStatusCode());
	}

	public void onSuccess(ResponseEntity responseEntity) {
	}

	public void onFailure(String message) {
	}

	public void onFinish(int statusCode) {
	}
}
