/*
 * Parses a present detail reply. The "detail" object is handed with the stored context to
 * parsePresentInfo, and the resulting PresentInfo is placed in mResponse for onSuccess to pass to
 * an onPresentInfoServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.present.PresentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPresentInfoService extends GetResponseService {
	public interface onPresentInfoServiceListener extends IResponseServiceListener {
		void onSuccess(PresentInfo info);
	}

	private Context mContext;

	public GetPresentInfoService(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void onSuccess() {
		((onPresentInfoServiceListener) mListener).onSuccess((PresentInfo) mResponse);
	}

	@Override
	public void parseResponse(String response) {
		PresentInfo presentInfo = new PresentInfo();
		JSONObject jsonObject = getJsonObjectFromString(response);
		// When the body is not valid JSON, mResponse is not assigned by this call.
		if (jsonObject != null) {
			// optJSONObject yields null when "detail" is missing or not an object, and that null
			// goes straight to parsePresentInfo.
			JSONObject detailJsonObject = jsonObject.optJSONObject("detail");
			presentInfo = parsePresentInfo(mContext, detailJsonObject);
			mResponse = presentInfo;
		}
	}

	private JSONObject getJsonObjectFromString(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}
}
