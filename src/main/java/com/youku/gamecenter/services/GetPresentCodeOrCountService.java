/*
 * Turns the reply to a present code or count request into a PresentInfo kept in mResponse, which
 * onSuccess hands to an OnPresentCodeServiceListener. The isPost flag fixed at construction is
 * passed into every TaskGetResponseUrl this service builds. Error bodies become a FailedInfo whose
 * code and description come from the JSON when present.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.present.PresentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPresentCodeOrCountService extends GetResponseService {
	private boolean isPost;

	public interface OnPresentCodeServiceListener extends IResponseServiceListener {
		void onSuccess(PresentInfo info);
	}

	public GetPresentCodeOrCountService(Context context, boolean isPost) {
		super(context);
		this.isPost = isPost;
	}

	@Override
	protected TaskGetResponseUrl getTaskGetResponseUrl(String url) {
		return new TaskGetResponseUrl(url, isPost);
	}

	@Override
	public FailedInfo parseResponseError(String response) {
		GetResponseService.FailedInfo failedInfo = new GetResponseService.FailedInfo();
		// "-5" stays as the code when the response is null, is not valid JSON, or has no "code"
		// key.
		failedInfo.errorCode = "-5";
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has("code"))
					failedInfo.errorCode = jsonObject.optString("code");
				if (jsonObject.has("desc"))
					failedInfo.errorDesc = jsonObject.optString("desc");
				// This check runs after "desc", so an "active_code" value replaces the description
				// when both keys are present.
				if (jsonObject.has("active_code"))
					failedInfo.errorDesc = jsonObject.optString("active_code");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return failedInfo;
	}

	@Override
	public void parseResponse(String response) {
		JSONObject jsonObject = getJsonObjectFromString(response);
		PresentInfo presentInfo = new PresentInfo();
		// An unparsable body returns before mResponse is assigned, so this call leaves any earlier
		// value in place.
		if (jsonObject == null) {
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name=" + response);
			return;
		}
		if (jsonObject.has("active_code"))
			presentInfo.present_code = jsonObject.optString("active_code");
		if (jsonObject.has("count"))
			presentInfo.new_count = parseNewCount(jsonObject);
		mResponse = presentInfo;
	}

	/**
	 * The cast requires the registered listener to implement OnPresentCodeServiceListener; any
	 * other listener type throws ClassCastException.
	 */
	@Override
	public void onSuccess() {
		((OnPresentCodeServiceListener) mListener).onSuccess((PresentInfo) mResponse);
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

	// Counts outside 1..9 are stored as Integer.MAX_VALUE
	private int parseNewCount(JSONObject jsonObject) {
		int count = parseIntValue(jsonObject, "count");
		// For example, a count of 0 or 10 becomes 2147483647, while 3 is kept as 3.
		if (count < 1 || count > 9)
			count = 0x7fffffff;

		return count;
	}
}
