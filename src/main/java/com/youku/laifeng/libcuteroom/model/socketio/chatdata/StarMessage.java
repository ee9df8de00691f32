/*
 * Parses a star-gift payload into a TYPE_STAR message and builds its display text from the star
 * count q. When more than one star is sent, the format includes the count; otherwise a shorter
 * format without it is used. Both formats end with the token livehouse_gift_star.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Star Message
 */
public class StarMessage extends MessageInfo {
	public static final String SEND_STAR = "sendStar";
	
	public static final String BODY_ID = "i";
	public static final String BODY_NAME = "n";
	public static final String BODY_GIFT_NUM = "q";
	public static final String BODY_ANCHOR_LEVEL = "al";
	public static final String BODY_LEVEL = "l";
	public static final String BODY_GUANFANG = "gf";
	public static final String BODY_XINGBIE = "gd";
	public static final String BODY_TIME = "t";
	
	public StarMessage(String message) {
		JSONObject jsonObj = null;
		this.type = MessageInfo.TYPE_STAR;
		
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
			// q is parsed as an integer. For example, the sample's q "4" takes the first format
			// with 4 inserted, while "1" takes the second.
			if (Integer.valueOf(this.mBody.optString(StarMessage.BODY_GIFT_NUM)) > 1) {
			    this.mMessageDetail = String.format("\u9001\u51fa %1$s x \u5c0f\u661f\u661f %2$s", 
			    		this.mBody.optString(StarMessage.BODY_GIFT_NUM), 
			    		"livehouse_gift_star");
			} else {
				this.mMessageDetail = String.format("\u9001\u51fa \u5c0f\u661f\u661f %1$s", 
						"livehouse_gift_star");
			}
		}
	}
}
/*
    // example:
	{
 "roomid": "7",
 "body": {
 	"i": "8", user id
 	"n": "...", nick name
 	"al": "1", anchor level
 	"gf": "",
 	"gd": "1", host gender 1-male,0-female
 	"q": "4",
 	"l": "", level
 	"t": "2014-04-16 14:58:15"
 }
}
*/
