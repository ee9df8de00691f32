package org.ixvatro.common.net;

import org.ixvatro.events.XYDEvent;
import org.ixvatro.events.XYDEventDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a request on its own thread and reports "URLLoader.Load.Complete" with the body under
 * "message" (and the Set-Cookie header under "cookie"), or "URLLoader.Load.Error" with the reason.
 * After close() nothing more is reported.
 */
public class XYDURLLoader extends XYDEventDispatcher {

	public static final String LOAD_COMPLETE = "URLLoader.Load.Complete";
	public static final String LOAD_ERROR = "URLLoader.Load.Error";

	private volatile boolean mClosed;
	private volatile HttpURLConnection mConnection;

	/**
	 * @param timeout seconds, for connecting and for reading each
	 */
	public void load(final XYDURLRequest request, final double timeout) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> data = new HashMap<String, Object>();
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
					mConnection = connection;
					connection.setConnectTimeout((int) (timeout * 1000));
					connection.setReadTimeout((int) (timeout * 1000));
					if (request.userAgent != null) {
						connection.setRequestProperty("User-Agent", request.userAgent);
					}
					int code = connection.getResponseCode();
					data.put("code", code);
					data.put("cookie", connection.getHeaderField("Set-Cookie"));
					if (code / 100 != 2) {
						data.put("message", "HTTP " + code);
						report(new XYDEvent(LOAD_ERROR, data));
						return;
					}
					data.put("message", read(connection.getInputStream()));
					report(new XYDEvent(LOAD_COMPLETE, data));
				} catch (IOException e) {
					data.put("message", String.valueOf(e.getMessage()));
					report(new XYDEvent(LOAD_ERROR, data));
				} finally {
					close();
				}
			}
		}).start();
	}

	private void report(XYDEvent event) {
		if (!mClosed) {
			dispatchEvent(event);
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public void close() {
		mClosed = true;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}
}
