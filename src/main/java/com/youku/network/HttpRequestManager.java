package com.youku.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;
import com.youku.util.Logger;
import com.youku.util.NetUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client: runs a request on a worker thread and hands the outcome to the callback
 * on the main thread. A 2xx answer is a success; the body of each successful GET is kept in a
 * disk cache, which a failed request offers to callbacks that can use it.
 */
public class HttpRequestManager implements IHttpRequest {

	private static final String TAG = "HttpRequestManager";
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private HttpIntent httpIntent;
	private volatile boolean cancel;
	private String dataString;
	private int statusCode;
	private String cookie;

	@Override
	public void request(final HttpIntent intent, final IHttpRequestCallBack callBack) {
		if (callBack instanceof BoundCallBack) {
			((BoundCallBack) callBack).request = this;
		}
		start(intent, new Runnable() {
			@Override
			public void run() {
				if (callBack == null) {
					return;
				}
				if (isSuccess()) {
					callBack.onSuccess(HttpRequestManager.this);
				} else {
					callBack.onFailed(dataString);
				}
			}
		});
	}

	@Override
	public <T> void request(final HttpIntent intent, final IRequestHttpData<T> callBack) {
		start(intent, new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (isSuccess()) {
					callBack.requestSuccess(intent, (T) new HttpResponse(statusCode, dataString));
				} else {
					callBack.requestFailed(intent, new ResultMessage(statusCode, dataString));
				}
			}
		});
	}

	@Override
	public void request(final HttpIntent intent, final IHttpRequestListener listener) {
		if (Youku.getCurrentNetState() == Youku.NetState.NONE) {
			listener.onNoNetWork();
			return;
		}
		listener.onRequestStart();
		start(intent, new Runnable() {
			@Override
			public void run() {
				if (isSuccess()) {
					listener.onRequestSuccess(dataString);
				} else {
					listener.onRequestFail(statusCode, new HttpRequestException(statusCode, dataString));
				}
			}
		});
	}

	private void start(final HttpIntent intent, final Runnable deliver) {
		httpIntent = intent;
		cancel = false;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				perform(intent);
				if (!cancel) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (!cancel) {
								deliver.run();
							}
						}
					});
				}
			}
		});
	}

	/** Sends the request and keeps its status, body (or failure reason) and cookie. */
	void perform(HttpIntent intent) {
		HttpURLConnection conn = null;
		try {
			conn = NetUtils.open(intent.getUrl(), intent.getMethod(), intent.isSetCookie(), 0, 0);
			if (HttpIntent.POST.equals(intent.getMethod())) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				byte[] body = intent.getPostData() == null ? new byte[0] : intent.getPostData().getBytes("UTF-8");
				conn.getOutputStream().write(body);
				conn.getOutputStream().close();
			}
			statusCode = conn.getResponseCode();
			cookie = joinCookies(conn);
			if (isSuccess()) {
				dataString = NetUtils.read(conn.getInputStream());
				if (HttpIntent.GET.equals(intent.getMethod())) {
					NetUtils.writeFile(cacheFile(intent.getUrl()), dataString);
				}
			} else {
				dataString = "HTTP " + statusCode;
			}
		} catch (Exception e) {
			Logger.e(TAG, "request " + intent.getUrl(), e);
			statusCode = -1;
			dataString = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean isSuccess() {
		return statusCode >= 200 && statusCode < 300;
	}

	/** The HTTP status of the last answer, -1 when none came. */
	public int getStatusCode() {
		return statusCode;
	}

	public HttpIntent getHttpIntent() {
		return httpIntent;
	}

	/** The cookies that the last answer set, "name=value;" each, or null. */
	public String getCookie() {
		return cookie;
	}

	/** The body that the last successful GET of this address brought, or null. */
	public String getCacheString() {
		return httpIntent == null ? null : NetUtils.readFile(cacheFile(httpIntent.getUrl()));
	}

	private static File cacheFile(String url) {
		File dir = new File(Youku.context.getCacheDir(), "http");
		dir.mkdirs();
		return new File(dir, NetUtils.md5(ServerSetting.url(url)));
	}

	@Override
	public String getDataString() {
		return dataString;
	}

	@Override
	public <T> T parse(T data) {
		return parse(dataString, data);
	}

	/** Reads the JSON text into a new object of data's class. */
	@SuppressWarnings("unchecked")
	public static <T> T parse(String json, T data) {
		return (T) JSON.parseObject(json, data.getClass());
	}

	/** Reads the answer as the value object of its address (see DoParser). */
	public DoParser getDoParser() {
		return new DoParser(httpIntent.getUrl(), dataString);
	}

	@Override
	public void cancel() {
		cancel = true;
	}

	@Override
	public boolean isCancel() {
		return cancel;
	}

	@Override
	public String getRequestTag() {
		return httpIntent == null ? null : httpIntent.getUrl();
	}

	@Override
	public String downloadUri(String urlPath, String method, boolean isSetCookie) throws NullPointerException {
		return NetUtils.downloadUri(urlPath, method, isSetCookie);
	}

	@Override
	public String downloadUri(String urlPath, String method, boolean isSetCookie, int connectTimeout,
			int readTimeout) throws NullPointerException {
		return NetUtils.downloadUri(urlPath, method, isSetCookie, connectTimeout, readTimeout);
	}

	private static String joinCookies(HttpURLConnection conn) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String value : header.getValue()) {
					builder.append(value.split(";", 2)[0].trim()).append(";");
				}
			}
		}
		return builder.length() == 0 ? null : builder.toString();
	}

	/** Keeps the cookies that an ad server set under key; without new ones the old stay. */
	public static void updateADCookie(HttpURLConnection conn, String key, String oldCookie) {
		String cookie = joinCookies(conn);
		if (!TextUtils.isEmpty(cookie) && !cookie.equals(oldCookie)) {
			Youku.savePreference(key, cookie);
		}
	}

	/** A callback that reads more of the request than onSuccess/onFailed carry. */
	abstract static class BoundCallBack implements IHttpRequestCallBack {
		HttpRequestManager request;
	}
}
