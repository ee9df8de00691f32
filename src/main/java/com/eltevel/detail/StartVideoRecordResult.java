package com.eltevel.detail;

import org.json.JSONObject;

/** The answer to a screen-recording start: its code, and where to stop or cancel it. */
public class StartVideoRecordResult {
	public int code;
	public String stopUrl;
	public String cancelUrl;

	public static StartVideoRecordResult createFromJson(JSONObject json) {
		StartVideoRecordResult r = new StartVideoRecordResult();
		r.code = json.optInt("code");
		r.stopUrl = json.optString("stopUrl", null);
		r.cancelUrl = json.optString("cancelUrl", null);
		return r;
	}
}
