package com.youku.network;

import com.youku.util.Logger;
import com.youku.util.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/** Blocking uploads: call from a worker thread. */
public class RequestHttpData {

	private static final String BOUNDARY = "----RequestHttpDataBoundary";
	private static RequestHttpData instance;

	public static synchronized RequestHttpData getInstance() {
		if (instance == null) {
			instance = new RequestHttpData();
		}
		return instance;
	}

	/**
	 * Posts the picture as the multipart field "file", with the user's cookie: 0 when the server
	 * took it (2xx), else the HTTP status or -1.
	 */
	public int uploadUserIcon(String uploadUrl, String picPath) {
		HttpURLConnection conn = null;
		try {
			File file = new File(picPath);
			conn = NetUtils.open(uploadUrl, HttpIntent.POST, true, 0, 0);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			return code >= 200 && code < 300 ? 0 : code;
		} catch (Exception e) {
			Logger.e("RequestHttpData", "uploadUserIcon", e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
