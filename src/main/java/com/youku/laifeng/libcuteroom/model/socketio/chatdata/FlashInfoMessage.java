/*
 * Parses a flashinfo socket message, keeping the program state text and the "in" field. Both
 * default to empty strings, so a message that fails to parse reports not playing.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashInfoMessage extends MessageInfo {
	
	public static final String FLASHINFO_MESSAGE = "flashinfo";
	public static final String BODY_MSG = "m";//"start: 节目开始播放, stop: 节目停止播放, change: 节目信息改变",
	public static final String BODY_SCREEN_ID = "sci";
	public static final String BODY_SCREEN_NEW = "in";
	private static final String START = "start";

	/**
	 * Defaults are empty rather than null, so getPlayStatus and getScreenNew never return null
	 * even when parsing fails.
	 */
	private String playMsg = "";
	private String screenNew = "";
	
	public FlashInfoMessage(String msg) {
		super();
		type = MessageInfo.TYPE_FLASHINFO;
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
			playMsg = mBody.optString(BODY_MSG);
			screenNew = mBody.optString(BODY_SCREEN_NEW);
		}
	}

	/**
	 * 主播是否播放
	 * @return 正在播放返回true,否则返回false
	 */
	public boolean getPlayStatus(){
		// True only for exactly "start". "stop", "change" or a missing value all give false.
		return playMsg.equals(START)?true:false;
	}
	
	public String getScreenNew(){
		return screenNew;
	}
}
