package com.syravel.apps.network;

/** The recommendation module's HTTP client, over the app's. */
public class HttpRequestManager implements IHttpRequest {

	private final com.youku.network.HttpRequestManager request = new com.youku.network.HttpRequestManager();

	@Override
	public void request(HttpIntent intent, final IHttpRequest.IHttpRequestCallBack callBack) {
		request.request(intent, new com.youku.network.IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(com.youku.network.HttpRequestManager httpRequestManager) {
				callBack.onSuccess(HttpRequestManager.this);
			}

			@Override
			public void onFailed(String message) {
				callBack.onFailed(message);
			}
		});
	}

	@Override
	public void cancel() {
		request.cancel();
	}

	@Override
	public String getDataString() {
		return request.getDataString();
	}

	@Override
	public <T> T parse(T data) {
		return request.parse(data);
	}
}
