/*
 * Holds one process-wide copy of the current user's star data, parsed from a JSON reply.
 * updateStarInfo reads the "response" object and stores its code, its message and its "data"
 * object; clear resets all three, and getUserStarInfoStr turns the stored object back into text.
 * updateStarInfoByKey edits the stored object in place, so it relies on an earlier update that
 * left a "data" object.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的明星信息
 */
public class UserStarInfo {
	
	private static final String	RESP = "response";
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";

	private static UserStarInfo mInstance = null;
	private JSONObject mStarInfo = null;
	private String code = "";
	private String message = "";
	
	private UserStarInfo() {

	}

	/**
	 * The unlocked null test skips the lock once the instance exists; the second test inside the
	 * lock stops two threads that both saw null from each creating an instance.
	 */
	public static UserStarInfo getInstance() {
		if (mInstance == null) {
			synchronized (UserStarInfo.class) {
				if (mInstance == null) {
					mInstance = new UserStarInfo();
				}
			}
		}
		return mInstance;
	}

	public void clear() {
		code = "";
		message = "";
		mStarInfo = null;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getUserStarInfoStr() {
		return mStarInfo == null ? null : mStarInfo.toString();
	}

	/**
	 * Malformed text or a missing "response" object returns early and keeps all earlier values. A
	 * "response" without "data" sets mStarInfo to null, and a missing code or message becomes an
	 * empty string through optString.
	 */
	public void updateStarInfo(String starInfo) {
		JSONObject data = null;		
		try {
			data = new JSONObject(starInfo);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
		if (data == null)
			return;
		JSONObject response = data.optJSONObject(RESP);
		if (response == null)
			return;
		code = response.optString(CODE);
		message = response.optString(MESSAGE);
		mStarInfo = response.optJSONObject(DATA);
	}
	
	public void updateStarInfoByKey(String key, String value) {
		try {
			mStarInfo.put(key, value);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG)
				e.printStackTrace();
		}
	}
	
}
