/*
 * Parses a lucky-gift win payload into a TYPE_LUCKY_GIFT_WIN message, taking the room id, the body
 * and the display text from the body's m field. The message counts as posted locally when the
 * body's recipient id ti equals the logged-in user's id.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.LibAppApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LuckyGiftWinMessage extends MessageInfo {
	public static final String SEND_LUCKY_GIFT_WIN = "luckyGiftWinning";
	
	public static final String BODY_MSG = "m";
	public static final String BODY_REWARD = "r";
	public static final String BODY_TIME = "t";
	public static final String BODY_TO_ID = "ti";
	
	public LuckyGiftWinMessage(String message) {
		// Stays null on malformed input, which leaves every base default in place.
		JSONObject jsonObj = null;
		this.type = MessageInfo.TYPE_LUCKY_GIFT_WIN;
		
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
			
			this.mMessageDetail = this.mBody.optString(LuckyGiftWinMessage.BODY_MSG);
			
			if (LibAppApplication.getLibInstance().getUserInfo() != null
					&&  LibAppApplication.getLibInstance().getUserInfo().getId().equals(this.mBody.optString(LuckyGiftWinMessage.BODY_TO_ID))) {
				this.mGetOrPost = MessageInfo.MSG_POST;
			}
		}
	}
}
