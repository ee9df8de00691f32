/*
 * Parses an SDK room reply whose data object is one flat record, with room, anchor and room-user
 * fields side by side under short keys such as rid, aid and nn. parser() keeps data as mRoomInfo
 * and pulls the psIds array out of it. getRoomInfoByKey() reads single fields, and
 * getTiefenUserList() turns psIds into a string list. Lookups return null until a parse has stored
 * data.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.AbsData;
import com.youku.laifeng.libcuteroom.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanSDKRoomInfo extends AbsData {
	private JSONObject mRoomInfo = null;
	private String mResultCode = "";
	private String mResultMsg = "";
	/**
	 * The psIds array taken from data; null when data or the array is absent.
	 */
	private JSONArray mTiefenInfo = null;

	public final static String ROOT = "response";

	public final static String ROOT_CODE = "code";

	public final static String ROOT_MESSAGE = "message";

	public final static String ROOT_DATA = "data";

	public final static String ANCHOR_FACE_URL = "faceUrl";
	public final static String ANCHOR_NICKNAME = "nn";
	public final static String ANCHOR_LEVEL = "al";
	public final static String ANCHOR_GUIZU_LEVEL = "ul";
	public final static String ANCHOR_ID = "aid";
	public final static String ANCHOR_ATTENTIONED = "attentioned";
	public final static String ANCHOR_ATTENTION_NUMBER = "an";
	public final static String ANCHOR_ON_NUMBER = "onNum";

	public final static String ROOM_ID = "rid";
	public final static String ROOM_TYPE = "type";
	public final static String ROOM_THEME = "theme";
	public final static String ROOM_TOKEN = "token";
	public final static String ROOM_IM = "im";

	public final static String ROOM_GATE = "gate";

	public final static String ROOM_USER_ROOM_BAN_SPEAK = "roomBanSpeak";
	public final static String ROOM_USER_ROOM_KICK_OUT = "roomKickOut";
	public final static String ROOM_USER_ROOM_NICK_OUT_MSG = "roomKickOutMsg";
	public final static String ROOM_NEXT_TIME = "ns";
	public final static String ROOM_GUARD_ID_LIST = "psIds";

	public BeanSDKRoomInfo() {
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	public String getRoomInfoByKey(String key) {
		String ret = "";
		if (null != mRoomInfo) {
			if (key.equals(ROOM_IM)) {
				ret = mRoomInfo.optString(key);
				if (Utils.isNull(ret)) {
					return null;
				} else if ((!ret.substring(0, 4).equals("HTTP"))
						&& (!ret.substring(0, 4).equals("http"))) {
					ret = "http://" + ret;
				}
				return ret;
			} else if (key.equals(ROOM_GATE)) {
				ret = mRoomInfo.optString(key);
				if (Utils.isNull(ret)) {
					return null;
				} else if ((!ret.substring(0, 4).equals("HTTP"))
						&& (!ret.substring(0, 4).equals("http"))) {
					ret = "http://" + ret;
				}
				return ret;
			} else {
				Object _value = mRoomInfo.opt(key);
				if (_value instanceof String) {
					return mRoomInfo.optString(key);
				} else if (_value instanceof Boolean) {
					if ((Boolean) _value) {
						return "true";
					} else {
						return "false";
					}
				} else if (_value instanceof Integer) {
					return String.valueOf(_value);
				} else if (_value instanceof Long) {
					return String.valueOf(_value);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when no psIds array was parsed, otherwise a new list with one optString entry
	 * per element. An empty array therefore gives an empty list, so callers can tell "absent" from
	 * "empty".
	 */
	public ArrayList<String> getTiefenUserList() {
		ArrayList<String> psIdList = null;
		if (null != mTiefenInfo) {
			psIdList = new ArrayList<String>();
			for (int i = 0; i < mTiefenInfo.length(); i++) {
				psIdList.add(mTiefenInfo.optString(i));
			}
		}
		return psIdList;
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
		// Without a response object every field keeps its previous value. With one, data and psIds
		// are replaced together, so psIds always comes from the current data object.
		if (root != null) {
			mResultCode = root.optString(ROOT_CODE);
			mResultMsg = root.optString(ROOT_MESSAGE);
			mRoomInfo = root.optJSONObject(ROOT_DATA);
			mTiefenInfo = mRoomInfo != null ? mRoomInfo.optJSONArray(ROOM_GUARD_ID_LIST) : null;
		}
	}

}
