/*
 * Parses a chat socket message into display text and sender flags. The raw text goes through the
 * shared expression dictionary, which uses either the full or the low-level conversion depending
 * on the sender's level. The message is then marked as sent by this user when the sender id
 * matches the logged-in user. It is marked as from the anchor when the id matches the current
 * room's anchor id.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.ExpressionDict;
import com.youku.laifeng.libcuteroom.model.data.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends MessageInfo{

	public static final String CHAT_MESSAGE = "chatMessage";

	public static final String BODY_MSG = "m";//"详细数据",
	public static final String BODY_TIME = "t";//"时间",
	public static final String BODY_NAME = "n";//"发君名字",
	public static final String BODY_LEVEL = "l";//"用户等级",
	public static final String BODY_ID = "i";//"用户iD",
	public static final String BODY_TO_ID = "ti";//"回复目标用户的iD",
	public static final String BODY_ANCHOR_LEVEL = "al";//"主播等级",
	public static final String BODY_GUANFANG = "gf";//## 正式用户标识
	public static final String BODY_XINGBIE = "gd";//"性别",
	
	/**
	 * Identity categories for a chat sender. This constructor never sets one.
	 */
	public enum ChatPersonIdentity{
		Ancher,
		Guard,
		General
	}
	public ChatMessage(String msg) {
		super();
		type = MessageInfo.TYPE_CHAT;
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
			mMessageDetail = mBody.optString(BODY_MSG);
			// Levels above 9 get the full expression conversion, and level 9 and below get the
			// low-level one. A level 10 sender and a level 9 sender can therefore see the same
			// text converted differently.
			if(Integer.valueOf(getBodyValueByKey(BODY_LEVEL)) > 9){
				mMessageDetail = ExpressionDict.getInstance().getConvertStringWithRealName(mMessageDetail);//对聊天消息进行表情解码
			}else{
				mMessageDetail = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(mMessageDetail);//对聊天消息进行表情解码
			}
			// The null checks cover the cases where no user is logged in or no room is loaded,
			// before any ids are compared.
			if(LibAppApplication.getLibInstance().getUserInfo()!=null
					&& LibAppApplication.getLibInstance().getUserInfo().getId().equals(mBody.optString(BODY_ID))){
				mGetOrPost = MessageInfo.MSG_POST;
			}
			if(RoomInfo.getInstance().getRoomInfo() != null 
					&& RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("id").equals(mBody.optString(BODY_ID))){
				mIsAnchor = true;
			}
		}
	}


}
