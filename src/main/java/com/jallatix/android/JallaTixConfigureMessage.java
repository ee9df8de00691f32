/*
 * Builds the POST request for the configuration server, carrying a small JSON body with a key and
 * a client tag, and supplies the runnable that handles this message.
 */
package com.jallatix.android;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class JallaTixConfigureMessage extends JallaTixReqMessage {
	
	public JallaTixConfigureMessage() {
		
	}

	@Override
	public HttpRequestBase createHttpRequest() {
		HttpPost post = null;
		try {
			post = new HttpPost(JallaTixConfigureModule.getInstance().getSVRUrl("cfgsvr"));
			post.setHeader("Connection", "close");
			if (!JallaTixEnviroment.isTestMode) {
				// Outside test mode the Host header is set explicitly, replacing the one taken
				// from the URL.
				post.setHeader("Host", "config.alpha.example");
			}
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			JSONObject jo = new JSONObject();
			// Falls back to the publisher ID when params holds no key.
			jo.put("key", params.getString("key", JallaTixAppInfo.publisherID));
			jo.put("c", "mobi");
			
			post.setEntity(new StringEntity(jo.toString()));
		} catch (UnsupportedEncodingException e) {
			// On an encoding or JSON failure the method returns null rather than a partial
			// request, so callers must check for null.
			post = null;
		} catch (JSONException e) {
			post = null;
		}
		return post;
	}

	@Override
	public Runnable createMessageRunnable() {
		// Passes this message into a new configure runnable.
		return new JallaTixConfigureRunnable(this);
	}

}
