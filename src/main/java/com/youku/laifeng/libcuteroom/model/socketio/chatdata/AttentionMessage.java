/*
 * Parses an attention socket message into the room id, the body and the attention count. Any
 * failure, including a missing body, is caught and leaves the count at 0.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONObject;

public class AttentionMessage extends MessageInfo {

	public static final String ATTENTION_MSG = "attention";

	public static final String BODY_ATTENTION_NUM = "an";//"关注数",

	private int attentionCount = 0;
	
	public AttentionMessage(String msg) {
		super();
		type = MessageInfo.TYPE_ATTENTION;
		try {
			JSONObject messageJson = new JSONObject(msg);
			if(messageJson != null){
				mRoomId = messageJson.optString("roomid");
				mBody = messageJson.optJSONObject("body");
				// optInt returns 0 for a missing key. A null body throws here, and the catch below
				// keeps the defaults.
				attentionCount = mBody.optInt(BODY_ATTENTION_NUM);
			}
		} catch (Exception e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
		}		
	}

	public int getAttentionCount(){
		return attentionCount;
	}
}
