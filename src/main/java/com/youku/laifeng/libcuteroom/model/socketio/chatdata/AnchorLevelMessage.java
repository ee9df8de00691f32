/*
 * Parses a level socket message into the room id, the raw body and the anchor's current level. A
 * string that fails to parse leaves the defaults, so it yields level 0 and no room id.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorLevelMessage extends MessageInfo {

	public static final String ANCHOR_LEVEL_MESSAGE = "levelMsg";

	public static final String BODY_ANCHOR_LEVEL = "cl";//"主播当前等级",
	public static final String BODY_GAIN_BEAN = "gb";//"本场所获得的星梦",
	public static final String BODY_HAS_BEAN = "hb";//"主播当前星梦",
	public static final String BODY_NEXT_BEAN = "nb";//"下一等级需要的星梦",

	private int level = 0;
	
	public AnchorLevelMessage(String msg) {
		super();
		type = MessageInfo.TYPE_LEVEL;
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
			// The level is read only when a body object exists. optInt gives 0 when the key is
			// missing or not numeric.
			if(mBody != null){
				level = mBody.optInt(BODY_ANCHOR_LEVEL);
			}
		}
	}	
	
	public int getAnchorLevel(){
		return level;
	}

}
