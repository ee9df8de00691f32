package com.eltevel.detail;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

/**
 * A detail API request's handler: told the answer as the object its address gives (see
 * {@link DetailResultParser}), or the error.
 */
public abstract class IResponseHandler implements IHttpRequest.IHttpRequestCallBack {
	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_PARSE = -2;

	public abstract void onTaskStart(int taskId);

	public abstract void onTaskError(int taskId, int errCode);

	public abstract void onTaskComplete(int taskId, Object result);

	@Override
	public void onSuccess(HttpRequestManager httpRequestManager) {
		Object result;
		try {
			result = DetailResultParser.parse(httpRequestManager.getRequestTag(), httpRequestManager.getDataString());
		} catch (RuntimeException e) {
			onTaskError(0, ERROR_PARSE);
			return;
		}
		onTaskComplete(0, result);
	}

	@Override
	public void onFailed(String message) {
		onTaskError(0, ERROR_NETWORK);
	}
}
