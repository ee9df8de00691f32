/*
 * Parses a top notice payload into a TYPE_TOP_NOTICE message whose display text is the body's m
 * field. The room id and body are kept for getBodyValueByKey, and malformed JSON leaves the empty
 * defaults.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class TopNoticeMessage extends MessageInfo {
	public static final String TOP_NOTICE_MESSAGE = "topNoticeMessage";
	
	public static final String BODY_TIME = "t";
	public static final String BODY_MSG = "m";
	
	@SuppressWarnings("unused")
	public TopNoticeMessage(String message) {
		// Null after a parse failure, which skips all assignments.
		JSONObject jsonObj = null;
		this.type = MessageInfo.TYPE_TOP_NOTICE;
		
		try {
			jsonObj = new JSONObject(message);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		
		if (jsonObj != null) {
			this.mRoomId = jsonObj.optString(MessageInfo.ROOM_ID);
			this.mBody = jsonObj.optJSONObject(MessageInfo.BODY);
			
			this.mMessageDetail = this.mBody.optString(TopNoticeMessage.BODY_MSG);
		}
	}
}
