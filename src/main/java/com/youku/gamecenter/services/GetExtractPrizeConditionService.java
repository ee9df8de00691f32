/*
 * Reads the "limit" integer from a response and reports it to the listener. leastLimitCount starts
 * at -1 and keeps that value when the JSON cannot be parsed, in which case the listener receives
 * -1.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExtractPrizeConditionService extends GetResponseService {
	private int leastLimitCount = -1;

	public GetExtractPrizeConditionService(Context context) {
		super(context);
	}

	public interface OnGetExtractPrizeTimesListener extends
			IResponseServiceListener {
		void onSuccess(int leastLimitCount);
	}

	@Override
	public void onSuccess() {
		((OnGetExtractPrizeTimesListener) mListener)
				.onSuccess(leastLimitCount);
	}

	@Override
	public void parseResponse(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return;
		}
		if (jsonObject == null) {
			Logger.d("PlayFlow", this.getClass().getSimpleName()
					+ ": jsonObject is null! json name=" + jsonString);
			return;
		}
		// Read through the inherited parseIntValue, so the value used for a missing key is
		// whatever that helper returns.
		leastLimitCount = parseIntValue(jsonObject, "limit");
	}
}
