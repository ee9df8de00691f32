package com.jallatix.android;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * Sends the tracking URL stored in the file at trackPath (a GET); the result holds the status.
 */
class JallaTixTrackMessage extends JallaTixMessage {

	public String trackPath;

	public JallaTixTrackMessage() {
		super();
		messageType = HTTP_TRACK_MESSAGE;
	}

	@Override
	public HttpRequestBase createHttpRequest() {
		String url = JallaTixFileUtility.readStringFromFile(new File(trackPath));
		return url == null || url.trim().length() == 0 ? null : new HttpGet(url.trim());
	}

	@Override
	public Runnable createMessageRunnable() {
		return new JallaTixRunnable(this) {
			@Override
			public void run() {
				try {
					HttpRequestBase request = msg.createHttpRequest();
					if (request == null) {
						msg.result.putInt("StatusCode", 400);
					} else {
						DefaultHttpClient httpClient = new DefaultHttpClient();
						client = httpClient;
						httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, JallaTixEnviroment.JallaTix_Read_TimeOut);
						httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, JallaTixEnviroment.JallaTix_Read_TimeOut);
						HttpResponse resp = httpClient.execute(request);
						EntityUtils.consume(resp.getEntity());
						msg.result.putInt("StatusCode", resp.getStatusLine().getStatusCode());
					}
				} catch (Exception e) {
					msg.result.remove("StatusCode");
					msg.result.putString("ErrorText", String.valueOf(e.getMessage()));
				} finally {
					destoryRunnable();
					if (msg.callback != null) {
						msg.callback.onJallaTixMessageFinish(msg);
					}
				}
				super.run();
			}
		};
	}
}
