package com.youku.network;

/**
 * A callback that reads the answer into an object of the given one's class; on failure it gets
 * the HTTP status (-1 without an answer) and the body last cached for the address.
 */
public abstract class DefaultRequestCallback<T> extends HttpRequestManager.BoundCallBack {

	private final T data;

	public DefaultRequestCallback(T data) {
		this.data = data;
	}

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		T result;
		try {
			result = HttpRequestManager.parse(httpRequestManager.getDataString(), data);
		} catch (RuntimeException e) {
			failed(httpRequestManager.getStatusCode(), httpRequestManager.getCacheString(), data);
			return;
		}
		success(result);
	}

	@Override
	public final void onFailed(String message) {
		failed(request.getStatusCode(), request.getCacheString(), data);
	}

	public abstract void success(T data);

	public abstract void failed(int errorCode, String cache, T data);
}
