package com.youku.network;

public interface IHttpRequest {

	public void request(final HttpIntent intent, IHttpRequestCallBack callBack);

	/**
	 * The same request, answered with the HttpResponse or the ResultMessage.
	 */
	public <T> void request(final HttpIntent intent, IRequestHttpData<T> callBack);

	/**
	 * The same request, told in steps: no network, start, then the body or the failure.
	 */
	public void request(final HttpIntent intent, IHttpRequestListener listener);

	/**
	 * The result has the same type as the argument.
	 */
	public <T> T parse(T data);
	/**
	 * 获取从太平鼠返回的正确数据
	 */
	public String getDataString();

	public void cancel();
	public boolean isCancel();
	public String getRequestTag();
	/**
	 * 普通图片下载
	 * @throws NullPointerException
	 */
	public String downloadUri(final String urlPath, final String destinationFile,
	                                 boolean needCache) throws NullPointerException;

	/**
	 * 大图片下载 针对某一张特定的图片， 例如运营用的图
	 * @throws NullPointerException
	 */
	public String downloadUri(final String urlPath, final String destinationFile,
	                                 boolean needCache, int viewHeight, int viewWidth) throws NullPointerException;

	public static interface IHttpRequestCallBack {
		/**
		 * The callback receives the manager itself rather than parsed data.
		 */
		void onSuccess(HttpRequestManager httpRequestManager);

		void onFailed(String message);
	}

	public static interface IRequestHttpData<T> {
		void requestSuccess(HttpIntent httpIntent, T httpResponse);

		void requestFailed(HttpIntent httpIntent, ResultMessage result);
	}

	public static interface IHttpRequestListener {
		void onRequestStart();

		void onRequestSuccess(String result);

		void onRequestFail(int statusCode, Exception e);

		void onNoNetWork();
	}

	/**
	 * A callback that gets the body text or the failure reason.
	 */
	public static abstract class HttpRequestCallBack implements IHttpRequestCallBack {
		@Override
		public final void onSuccess(HttpRequestManager httpRequestManager) {
			onSuccess(httpRequestManager.getDataString());
		}

		@Override
		public final void onFailed(String message) {
			onFailure(message);
		}

		public abstract void onSuccess(String response);

		public abstract void onFailure(String reason);
	}

}
