/*
 * Builds a horn broadcast message in one of two ways: by parsing a socket JSON payload, or by
 * converting a big-gift message into horn form. Both constructors set the type to TYPE_HORN and
 * fill the inherited room id, body and display text. The string constructor also compares the
 * body's user id with the logged-in user and with the current room's anchor, to set the message
 * source and the anchor flag. The gift constructor picks one of three format strings from the
 * reward value and quantity. It then rebuilds a body object with the horn keys, so
 * getBodyValueByKey reads it like a parsed horn.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.Gifts;
import com.youku.laifeng.libcuteroom.model.data.RoomInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Message For Horn
 */
public class HornMessage extends MessageInfo {
	public static final String HORN_MESSAGE = "hornMessage";
	public static final String BODY_ID = "i";		//用户ID
	public static final String BODY_NAME = "n";		//昵称
	public static final String BODY_ANCHOR_LEVEL = "al";	//主播等级
	public static final String BODY_LEVEL = "l";	//个人等级
	public static final String BODY_GUANFANG = "gf";
	public static final String BODY_XINGBIE = "gd";	//主播性别
	public static final String BODY_TIME = "t";		//时间
	public static final String BODY_MSG = "m";		//消息体
	
	public HornMessage(String message) {		
		// Stays null when parsing fails, which skips every assignment below and leaves the base
		// defaults: empty room id and text, and MSG_GET.
		JSONObject jsonObj = null;
		this.type = MessageInfo.TYPE_HORN;
		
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
			
			this.mMessageDetail = this.mBody.optString(HornMessage.BODY_MSG);
			
			// Nicknames longer than seven characters are cut to seven and followed by an ellipsis.
			// For example, name "abcdefgh" with message "hi" gives "abcdefg... : hi", while "ann"
			// gives "ann : hi".
			if (this.mBody.optString(HornMessage.BODY_NAME).length()>7) {
				this.mMessageDetail = this.mBody.optString(HornMessage.BODY_NAME).substring(0, 7) + "... : " + this.mMessageDetail;
			} else {
			    this.mMessageDetail = this.mBody.optString(HornMessage.BODY_NAME) + " : " + this.mMessageDetail;
			}
			
			// Marks the message as posted locally only when the sender id equals the logged-in
			// user's id; otherwise the source stays MSG_GET.
			if (LibAppApplication.getLibInstance().getUserInfo() != null
					&&  LibAppApplication.getLibInstance().getUserInfo().getId().equals(this.mBody.optString(HornMessage.BODY_ID))) {
				this.mGetOrPost = MessageInfo.MSG_POST;
			}
			
			// The anchor flag is set only when a room is loaded and its anchor id equals the
			// sender id.
			if (RoomInfo.getInstance().getRoomInfo() != null
					&&  RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("id").equals(this.mBody.optString(HornMessage.BODY_ID))) {
				this.mIsAnchor = true;
			}
		}
	}
	
	public HornMessage(BigGiftMessage message) {
		this.type = MessageInfo.TYPE_HORN;

		this.mRoomId = message.getBodyValueByKey("roomid");
		// Both r and q are parsed as integers. An absent key comes back from getBodyValueByKey as
		// "0", so a missing r counts as 0 and takes this ordinary gift branch.
		if (Integer.valueOf(message.getBodyValueByKey("r")) < 100) {
			// A quantity above 1 adds the count. For example, q "3" inserts 3 before the gift
			// name, followed by the token xingmeng_gift_ plus the gift id.
			if (Integer.valueOf(message.getBodyValueByKey("q")) > 1 ) {
	            this.mMessageDetail = String.format("%1$s \u8d60\u9001\u7ed9 %2$s\uff1a %3$s x %4$s %5$s",
	            		message.getBodyValueByKey("n"), 
	            		message.getBodyValueByKey("tn"), 
	            		message.getBodyValueByKey("q"),
	            		Gifts.getInstance().getGiftById(message.getBodyValueByKey("g")).getName(), 
	            		"xingmeng_gift_" + 
	            		message.getBodyValueByKey("g"));
			} else {
				this.mMessageDetail = String.format("%1$s \u8d60\u9001\u7ed9 %2$s\uff1a %3$s %4$s",
						message.getBodyValueByKey("n"), 
						message.getBodyValueByKey("tn"), 
						Gifts.getInstance().getGiftById(message.getBodyValueByKey("g")).getName(), 
	            		"xingmeng_gift_" + 
	            		message.getBodyValueByKey("g"));
			}
		} else {
			// When r is 100 or more, the reward format is used and r itself is the last argument.
			// So r "200" puts 200 at the end of the text as the multiple.
			this.mMessageDetail = String.format("%1$s \u5728 %2$s \u9891\u9053\u7206\u51fa %3$s %4$s %5$s \u500d\u5956\u52b1",
					message.getBodyValueByKey("n"), 
					message.getBodyValueByKey("tn"), 
					Gifts.getInstance().getGiftById(message.getBodyValueByKey("g")).getName(), 
            		"xingmeng_gift_" + 
            		message.getBodyValueByKey("g"),
            		message.getBodyValueByKey("r"));
		}

		// The rebuilt body uses the same short keys as a parsed horn. BODY_ID holds the fixed
		// marker sendBigGift rather than a user id.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(MessageInfo.ROOM_ID, message.getBodyValueByKey("roomid"));
			
			JSONObject body = new JSONObject();
			body.put(HornMessage.BODY_NAME, message.getBodyValueByKey("n"));
			body.put(HornMessage.BODY_ANCHOR_LEVEL, message.getBodyValueByKey("g"));
			body.put(HornMessage.BODY_XINGBIE, message.getBodyValueByKey("gd"));
			body.put(HornMessage.BODY_LEVEL, "");
			body.put(HornMessage.BODY_TIME, message.getBodyValueByKey("t"));
			body.put(HornMessage.BODY_ID, "sendBigGift");
			body.put(HornMessage.BODY_MSG, this.mMessageDetail);
			jsonObject.put(MessageInfo.BODY, body);
			
			// Assigned only after every put has succeeded. On a JSONException, mBody stays null
			// and getBodyValueByKey returns empty strings.
			this.mBody = body;
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
	}
}
/*
    // example
	{
	    "roomid": "1",
	    "body": {
	        "i": "33169",
	        "n": "...",
	        "al": "1",
	        "l": "",
	        "gd":"1",
	        "opt": "",
	        "gf": "",
	        "t": "2014-04-16 14:54:44",
	        "m": "XXXXX"
	    }
	}
*/
