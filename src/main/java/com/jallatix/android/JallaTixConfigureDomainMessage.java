/*
 * Builds the HTTP POST for the configuration request and supplies the runnable that executes it.
 * The URL comes from the cfgurl parameter passed through ServerSetting.url. The body is a JSON
 * object with key and c fields, plus f set to version when isupdate is true. Any exception makes
 * createHttpRequest return null, which the caller has to handle.
 */
package com.jallatix.android;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class JallaTixConfigureDomainMessage extends JallaTixReqMessage {

	@Override
	public HttpRequestBase createHttpRequest() {
		HttpPost httpPost = null;
		JSONObject json = null;
		try {
			httpPost = new HttpPost(com.youku.config.ServerSetting.url(params.getString("cfgurl")));
			httpPost.setHeader("Connection", "close");
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			
			// body
			json = new JSONObject();
			json.put("key", "CFG_KEY_PLACEHOLDER");
			json.put("c", "svrinfo");
			if(params.getBoolean("isupdate")) {
				json.put("f", "version");
			}

			// StringEntity is built without a charset argument, so the library's default encoding
			// applies to the JSON text.
			httpPost.setEntity(new StringEntity(json.toString()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			httpPost = null;
		} catch (JSONException e) {
			e.printStackTrace();
			httpPost = null;
		} catch (Exception e) {
			e.printStackTrace();
			httpPost = null;
		}
		return httpPost;
	}

	@Override
	public Runnable createMessageRunnable() {
		// Each call returns a new runnable bound to this message, which carries its result back.
		return new JallaTixConfigureDomainRunnable(this);
	}

}
