package com.jallatix.android;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks a configuration server for the SDK's server domains.
 */
class JallaTixConfigureDomainRunnable extends JallaTixRunnable {

	JallaTixConfigureDomainRunnable(JallaTixConfigureDomainMessage message) {
		super(message);
	}

	@Override
	public void run() {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			client = httpClient;
			HttpResponse resp = httpClient.execute(msg.createHttpRequest());
			msg.result.putInt("StatusCode", resp.getStatusLine().getStatusCode());
			msg.result.putByteArray("ResponseBody", EntityUtils.toByteArray(resp.getEntity()));
		} catch (Exception e) {
			msg.result.putString("ErrorText", String.valueOf(e.getMessage()));
		} finally {
			destoryRunnable();
			if (msg.callback != null) {
				msg.callback.onJallaTixMessageFinish(msg);
			}
		}
		super.run();
	}
}
