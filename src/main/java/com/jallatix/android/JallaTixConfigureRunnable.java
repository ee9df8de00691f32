/*
 * Executes a configure message's HTTP request on the current thread and records the status code
 * and body in msg.result.
 */
package com.jallatix.android;

import android.net.http.AndroidHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class JallaTixConfigureRunnable extends JallaTixRunnable {

	JallaTixConfigureRunnable(JallaTixConfigureMessage msm) {
		super(msm);
	}

	@Override
	public void run() {
		AndroidHttpClient client = AndroidHttpClient.newInstance("JallaTixSDK");
		try{
			HttpResponse resp = client.execute(msg.createHttpRequest());
			msg.result.putInt("StatusCode", resp.getStatusLine().getStatusCode());
			msg.result.putByteArray("ResponseBody", EntityUtils.toByteArray(resp.getEntity()));
		}catch(Exception e){
			
		} finally {
			if (client != null) {
				client.close();
			}
			// Runs in finally, so the callback fires even when the request throws; the result then
			// may lack StatusCode and the body.
			if (msg.callback != null) {
				msg.callback.onJallaTixMessageFinish(msg);
			}
		}

		super.run();
	}
	
}
