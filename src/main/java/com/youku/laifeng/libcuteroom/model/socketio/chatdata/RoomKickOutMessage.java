/*
 * Parses a kick-out payload into a TYPE_KICK_OUT message. It copies the top-level target user id
 * and room id, plus seven body fields, into strings exposed by getters. Parsing and field
 * extraction share one try block, so a JSONException leaves every field at its empty-string
 * default.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomKickOutMessage extends MessageInfo {
	public static final String KICK_OUT_MESSAGE = "userRoomKickout";

	public static final String BODY_USER_LEVEL = "userLevel";
	public static final String BODY_ANCHOR_LEVEL = "anchorLevel";
	public static final String BODY_ORIGIN_USER_ID = "originUserId";
	public static final String BODY_ATTENTION_NUM = "attentionNum";
	public static final String BODY_ORIGIN_ANCHOR_LEVEL = "originAnchorLevel";
	public static final String BODY_TARGET_USER_LEVEL = "targetUserLevel";
	public static final String BODY_TARGET_USER_ID = "targetUserId";
	/**
	 * Empty until parsed. It stays empty when the key is missing, because optString returns an
	 * empty string for absent keys.
	 */
	private String userLevel = "";
	private String anchorLevel = "";
	private String originUserId = "";
	private String attentionNum = "";
	private String originAnchorLevel = "";
	private String targetUserLevel = "";
	private String targetUserId = "";

	/**
	 * Numeric body values such as userLevel 1 come back from optString as text like "1", so every
	 * getter returns a string.
	 */
	public RoomKickOutMessage(String message) {
		this.type = MessageInfo.TYPE_KICK_OUT;
		try {
			JSONObject kickOutObj = new JSONObject(message);
			if (kickOutObj != null) {
				this.mTargetuserId = kickOutObj.optString(TARGET_USER_ID);
				this.mRoomId = kickOutObj.optString(ROOM_ID);
				this.mBody = kickOutObj.optJSONObject(BODY);
				this.userLevel = this.mBody.optString(BODY_USER_LEVEL);
				this.anchorLevel = this.mBody.optString(BODY_ANCHOR_LEVEL);
				this.originUserId = this.mBody.optString(BODY_ORIGIN_USER_ID);
				this.attentionNum = this.mBody.optString(BODY_ATTENTION_NUM);
				this.originAnchorLevel = this.mBody
						.optString(BODY_ORIGIN_ANCHOR_LEVEL);
				this.targetUserLevel = this.mBody
						.optString(BODY_TARGET_USER_LEVEL);
				this.targetUserId = this.mBody.optString(BODY_TARGET_USER_ID);
			}
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}

	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getAnchorLevel() {
		return anchorLevel;
	}

	public String getOriginUserId() {
		return originUserId;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public String getOriginAnchorLevel() {
		return originAnchorLevel;
	}

	public String getTargetUserLevel() {
		return targetUserLevel;
	}

	/**
	 * Returns the top-level targetuserid, which sits outside the body. getBodyTargetUserId returns
	 * the copy inside the body; in the sample payload both hold 33187.
	 */
	public String getTargetUserId() {
		return mTargetuserId;
	}

	public String getBodyTargetUserId() {
		return targetUserId;
	}
	// {"targetuserid":"33187","roomid":"2","body":{"userLevel":1,"anchorLevel":3,"originUserId":45,"attentionNum":7,"originAnchorLevel":3,"targetUserLevel":1,"targetUserId":33187}}
}
