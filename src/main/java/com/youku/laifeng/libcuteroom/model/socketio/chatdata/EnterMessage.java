/*
 * Parses a user-entered socket message and builds a one-line notice from the user's name. Other
 * fields stay in the body for readers that need them.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterMessage extends MessageInfo{

	public static final String ENTER_MSG = "enterMessage";

	public static final String BODY_TIME = "t";//"时间",
	public static final String BODY_XINGBIE = "gd";//" 性别",
	public static final String BODY_ID = "i";//"用户id",
	public static final String BODY_NAME = "n";//"名字",
	public static final String BODY_LEVEL = "l";//"用户等级",
	public static final String BODY_ANCHOR_LEVEL = "al";//"主播等级",
	
	public EnterMessage(String msg) {
		super();
		type = MessageInfo.TYPE_ENTER;
		JSONObject messageJson = null;
		try {
			messageJson = new JSONObject(msg);
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG){
				e.printStackTrace();
			}
		}
		if(messageJson != null){
			mRoomId = messageJson.optString("roomid");
			mBody = messageJson.optJSONObject("body");
			// For the name A the detail is A, a space, a double quote, then " 进入频道".
			mMessageDetail = String.format("%1$s \" 进入频道", mBody.optString(BODY_NAME));
		}
	}

}
