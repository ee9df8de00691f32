/*
 * Parses a room popularity payload into a TYPE_FLASHINFO message and stores only the room id and
 * the raw body. The hot value under ht is read with getBodyValueByKey(BODY_HOT).
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomHotMessage extends MessageInfo {
	public static final String BODY_HOT = "ht";
	public static final String ROOM_HOT_MESSAGE = "room_hot";
	
	public RoomHotMessage(String message) {
		JSONObject jsonObj = null;
		
		this.type = MessageInfo.TYPE_FLASHINFO;
		
		try {
			jsonObj = new JSONObject(message);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		
		if (jsonObj != null) {
			this.mRoomId = jsonObj.optString(ROOM_ID);
			this.mBody = jsonObj.optJSONObject(BODY);
		}
	}
}
