package com.eltevel.detail;

import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** A request's answer read as a JSON object; text that is no JSON object arrives as null. */
public abstract class JsonCallback implements IHttpRequest.IHttpRequestCallBack {

	protected abstract void onSuccess(JSONObject jsonObject);

	protected abstract void onFailure();

	@Override
	public final void onSuccess(HttpRequestManager httpRequestManager) {
		JSONObject o = null;
		try {
			String text = httpRequestManager.getDataString();
			if (text != null) o = new JSONObject(text);
		} catch (JSONException e) {
			o = null;
		}
		onSuccess(o);
	}

	@Override
	public final void onFailed(String message) {
		onFailure();
	}
}
