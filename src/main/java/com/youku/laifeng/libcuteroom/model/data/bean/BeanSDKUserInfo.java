/*
 * Parses an SDK user reply of the form {"response":{"code","message","data":{...}}}, keeping data
 * as a JSONObject. getUserInfoByKey() reads one field of it at a time, such as uid, token or
 * logined. The lookup returns null until parser() has stored a data object.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.AbsData;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSDKUserInfo extends AbsData {
	private JSONObject mUserInfo = null;
	private String mResultCode = "";
	private String mResultMsg = "";

	public final static String ROOT = "response";

	public final static String ROOT_CODE = "code";

	public final static String ROOT_MESSAGE = "message";

	public final static String ROOT_DATA = "data";

	public final static String USER_TOKEN = "token";
	public final static String USER_ID = "uid";

	public final static String USER_SECRET_KEY = "secretKey";

	public final static String USER_LOGINED = "logined";

	public final static String USER_NICK_NAME = "nickName";

	public BeanSDKUserInfo() {
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	/**
	 * A String comes back unchanged, a Boolean as "true" or "false", an Integer in decimal; a
	 * missing key or any other type, including Long, gives null.
	 */
	public String getUserInfoByKey(String key) {
		if (null != mUserInfo) {
			Object _value = mUserInfo.opt(key);
			if (_value instanceof String) {
				return mUserInfo.optString(key);
			} else if (_value instanceof Boolean) {
				if ((Boolean) _value) {
					return "true";
				} else {
					return "false";
				}
			} else if (_value instanceof Integer) {
				return String.valueOf(_value);
			}
		}
		return null;
	}

	@Override
	public void parser(String threadResult) {
		JSONObject root = null;
		try {
			JSONObject responseData = new JSONObject(threadResult);
			root = responseData.optJSONObject(ROOT);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		// A reply without data sets mUserInfo to null, so later lookups return null even after an
		// earlier successful parse.
		if (root != null) {
			mResultCode = root.optString(ROOT_CODE);
			mResultMsg = root.optString(ROOT_MESSAGE);
			mUserInfo = root.optJSONObject(ROOT_DATA);
		}
	}

}
