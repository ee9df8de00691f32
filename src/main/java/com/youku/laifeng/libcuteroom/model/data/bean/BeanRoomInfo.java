/*
 * Parses a room-info reply into five JSON sections (anchor, user, room, screen, roomUser) plus a
 * result code and message. Each section is exposed through a get...InfoByKey lookup that turns one
 * field into a string. parser() must run before the lookups; until then, or when a section is
 * absent, every lookup on it returns null. Sections are kept as JSONObject references, so lookups
 * read the parsed tree directly. Many key constants share the same text, such as "id", and differ
 * only by which section they are meant for.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.AbsData;
import com.youku.laifeng.libcuteroom.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanRoomInfo extends AbsData {
	/**
	 * Each section stays null until parser() finds it under data; the lookups treat null as "no
	 * section" and return null.
	 */
	private JSONObject mAnchor = null;
	private JSONObject mUser = null;
	private JSONObject mRoom = null;
	private JSONObject mScreen = null;
	private JSONObject mRoomUser = null;
	/**
	 * Code and message start as empty strings and keep their previous values when a parse finds no
	 * response object.
	 */
	private String mResultCode = "";
	private String mResultMsg = "";

	public final static String ROOT = "response";

	public final static String ROOT_CODE = "code";

	public final static String ROOT_MESSAGE = "message";

	public final static String ROOT_DATA = "data";

	public final static String USER = "user";

	public final static String USER_LOGINED = "logined";
	public final static String USER_NICKNAME = "nickName";
	public final static String USER_FACE_URL = "faceUrl";
	public final static String USER_GENDER = "gender";
	public final static String USER_ATTENTION = "attention";
	public final static String USER_IS_ANCHOR = "isAnchor";
	public final static String USER_ANCHOR_LEVEL = "anchorLevel";
	public final static String USER_COINS = "coins";
	public final static String USER_NOBLE_LEVEL = "nobleLevel";
	public final static String USER_KICK_OUT = "kickOut";
	public final static String USER_BAN_SPEAK = "banSpeak";
	public final static String USER_ID = "id";

	public final static String ROOM = "room";
	public final static String ROOM_ID = "id";
	public final static String ROOM_TYPE = "type";
	public final static String ROOM_THEME = "theme";
	public final static String ROOM_TOKEN = "token";
	public final static String ROOM_IM = "im";

	public final static String ROOM_GATE = "gate";

	public final static String ROOM_NOTICE = "notice";

	public final static String ROOM_ROLL_MSG = "rollMsg";

	public final static String ROOM_ROLL_ID = "id";
	public final static String ROOM_ROLL_CONTENT = "content";
	public final static String ROOM_ROLL_TITLE = "title";
	public final static String ROOM_ROLL_STATUS = "status";

	public final static String ANCHOR_NEXT_SHOW = "nextShow";

	public final static String ANCHOR = "anchor";

	public final static String ANCHOR_ID = "id";
	public final static String ANCHOR_NICKNAME = "nickName";
	public final static String ANCHOR_FACE_URL = "faceUrl";
	public final static String ANCHOR_LEVEL = "level";
	public final static String ANCHOR_GUIZULEVEL = "guizuLevel";
	public final static String ANCHOR_GENDER = "gender";
	public final static String ANCHOR_BIRTHDAY = "birthday";
	public final static String ANCHOR_WX = "wx";
	public final static String ANCHOR_QQ = "qq";
	public final static String ANCHOR_STAR = "star";

	public final static String ANCHOR_FANS_NUM = "fansNum";

	public final static String ANCHOR_GIFT_NUM = "giftNum";


	public final static String ANCHOR_POSTER_URL = "posterUrl";

	public final static String ANCHOR_TIME = "time";

	public final static String ANCHOR_SCREENTIME = "screenTime";

	public final static String ANCHOR_HAD_BEANS = "hadBeans";

	public final static String ANCHOR_NEED_BEANS = "needBeans";

	public final static String ANCHOR_AGE = "age";

	public final static String SCREEN = "screen";

	public final static String SCREEN_ID = "id";
	public final static String SCREEN_HOT = "hot";
	public final static String SCREEN_GIFT_NUM = "giftNum";
	public final static String SCREEN_INLINE_NUM = "onlineNum";
	public final static String ROOM_SHOW_ID = "showId";
	public final static String ROOM_SHOW_TYPE = "type";
	public final static String ROOM_USER = "roomUser";
	public final static String ROOM_USER_ROOM_KICK_OUT = "roomKickOut";
	public final static String ROOM_USER_ROOM_BAN_SPEAK = "roomBanSpeak";
	public final static String ROOM_USER_ROOM_NICK_OUT_MSG = "roomKickOutMsg";

	public BeanRoomInfo() {
	}

	/**
	 * Only String, Boolean and Integer values are turned into text: a Boolean becomes "true" or
	 * "false" and an Integer its decimal form, so 15 gives "15". A missing key, a JSON null, or
	 * any other type such as Long, Double or a nested object gives null.
	 */
	public String getAnchorInfoByKey(String key) {
		if (null != mAnchor) {
			Object _value = mAnchor.opt(key);
			if (_value instanceof String) {
				return mAnchor.optString(key);
			} else if (_value instanceof Boolean) {
				if ((Boolean) _value) {
					return "true";
				} else {
					return "false";
				}
			} else if (_value instanceof Integer) {
				return String.valueOf(_value);
			}
			return null;
		} else {
			return null;
		}
	}

	public String getResultCode() {
		return mResultCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	public String getRoomInfoByKey(String key) {
		String ret = "";
		if (null != mRoom) {
			if (key.equals(ROOM_IM)) {
				ret = mRoom.optString(key);
				if (Utils.isNull(ret)) {
					return null;
				} else if ((!ret.substring(0, 4).equals("HTTP"))
						&& (!ret.substring(0, 4).equals("http"))) {
					ret = "http://" + ret;
				}
				return ret;
			} else if (key.equals(ROOM_GATE)) {
				ret = mRoom.optString(key);
				if (Utils.isNull(ret)) {
					return null;
				} else if ((!ret.substring(0, 4).equals("HTTP"))
						&& (!ret.substring(0, 4).equals("http"))) {
					ret = "http://" + ret;
				}
				return ret;
			} else {
				Object _value = mRoom.opt(key);
				if (_value instanceof String) {
					return mRoom.optString(key);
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
		}
		return null;
	}

	/**
	 * Same conversion rules as getAnchorInfoByKey, applied to the roomUser section.
	 */
	public String getRoomUserInfoByKey(String key) {
		if (null != mRoomUser) {
			Object _value = mRoomUser.opt(key);
			if (_value instanceof String) {
				return mRoomUser.optString(key);
			} else if (_value instanceof Boolean) {
				if ((Boolean) _value) {
					return "true";
				} else {
					return "false";
				}
			} else if (_value instanceof Integer) {
				return String.valueOf(_value);
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Same conversion rules, applied to the screen section.
	 */
	public String getScreenInfoByKey(String key) {
		if (null != mScreen) {
			Object _value = mScreen.opt(key);
			if (_value instanceof String) {
				return mScreen.optString(key);
			} else if (_value instanceof Boolean) {
				if ((Boolean) _value) {
					return "true";
				} else {
					return "false";
				}
			} else if (_value instanceof Integer) {
				return String.valueOf(_value);
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Same conversion rules, applied to the user section.
	 */
	public String getUserInfoByKey(String key) {
		if (null != mUser) {
			Object _value = mUser.opt(key);
			if (_value instanceof String) {
				return mUser.optString(key);
			} else if (_value instanceof Boolean) {
				if ((Boolean) _value) {
					return "true";
				} else {
					return "false";
				}
			} else if (_value instanceof Integer) {
				return String.valueOf(_value);
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Expects {"response":{"code":...,"message":...,"data":{...}}}. Malformed JSON is caught and
	 * printed only when LaiFengContant.DEBUG is set, leaving every field as it was.
	 */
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
		if (root != null) {
			mResultCode = root.optString(ROOT_CODE);
			mResultMsg = root.optString(ROOT_MESSAGE);
			// Code and message are taken even when data is absent; in that case the five sections
			// keep whatever an earlier parse stored.
			JSONObject data = root.optJSONObject(ROOT_DATA);
			if (data != null) {
				// Every section is reassigned, so a section missing from this reply becomes null
				// even if an earlier parse had one.
				mAnchor = data.optJSONObject(ANCHOR);
				mUser = data.optJSONObject(USER);
				mRoom = data.optJSONObject(ROOM);
				mScreen = data.optJSONObject(SCREEN);
				mRoomUser = data.optJSONObject(ROOM_USER);
			}
		}
	}
}
