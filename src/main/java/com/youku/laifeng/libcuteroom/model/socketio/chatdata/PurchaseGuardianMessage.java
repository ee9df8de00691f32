/*
 * Parses a guardian purchase payload into a TYPE_GUARD message. It keeps the room id, the body and
 * the buyer's nickname. It sets the anchor flag when the buyer id equals the current room's anchor
 * id, and copies the anchor's nickname from the current room info. No display text is built, so
 * getMessageDetail() returns the empty default.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

//开通守护
public class PurchaseGuardianMessage extends MessageInfo {
	public static final String PURCHASE_GUARDIAN_MESSAGE = "psDone";
	public static final String BODY_ID = "i";		//用户ID
	public static final String BODY_NICK_NAME = "n";		//昵称
	public static final String BODY_ANCHOR_LEVEL = "al";	//主播等级
	public static final String BODY_XINGBIE = "gd";	//主播性别
	public static final String BODY_SERVER_TIME = "ts";		//时间
	public static final String BODY_LEVEL = "l";	//观众等级
	public static final String BODY_END_TIME ="et";
	public static final String BODY_USER_FACE="f";	//头像
	/**
	 * Filled from the room's nickName anchor entry only if room info exists when the message is
	 * built; otherwise it stays null.
	 */
	public String ancherName;
	public String nickName;
	
	public PurchaseGuardianMessage(String message) {		
		JSONObject jsonObj = null;
		this.type = MessageInfo.TYPE_GUARD;
		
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
			// Sample bodies carry ids and levels as JSON numbers. optString turns them into text,
			// for example 502 into "502", so the string equals check below can match the anchor
			// id.
			this.nickName = this.mBody.optString(PurchaseGuardianMessage.BODY_NICK_NAME);

			if (RoomInfo.getInstance().getRoomInfo() != null
					&&  RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("id").equals(this.mBody.optString(PurchaseGuardianMessage.BODY_ID))) {
				this.mIsAnchor = true;
			}
			
			if (RoomInfo.getInstance().getRoomInfo() != null) {
				this.ancherName = RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("nickName");
			}
		}
	}

	public String getAncherName() {
		return this.ancherName;
	}
}
/*
    // example
	{
	    "body": {
	        "i": 502,
	        "al": 0,
	        "et": 1410490244764,
	        "gd": 0,
	        "l": 1,
	        "n": "...",
	        "ts": 1410401844790,
	        "f": "..."
	    },
	    "roomid": 5
	}
*/
