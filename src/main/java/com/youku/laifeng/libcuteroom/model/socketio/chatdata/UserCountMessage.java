/*
 * Holds the room's online user count in one lazily created shared instance rather than one object
 * per event. setData parses a payload into the room id and count, and setCount overwrites the
 * count directly. clean resets the count to "0" and the room id to empty.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCountMessage extends MessageInfo{
	private static final String TAG = UserCountMessage.class.getName();
	public static final String EVENT_USER_COUNT = "usercount";
	
	public static final String USER_COUNT_COUNT = "usercount";
	private static UserCountMessage mInstance = null;
	private static Object mMutex = new Object();
	/**
	 * Null until the first call to setData, setCount or clean. An unparsable payload leaves the
	 * previous values in place.
	 */
	private String count = null;
	
	private UserCountMessage() {
	}
	
	/**
	 * Re-checks inside the lock, so two threads racing on the first call do not both construct an
	 * instance.
	 */
	public static UserCountMessage getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new UserCountMessage();
				}
			}
		}
		
		return mInstance;
	}
	
	public void clean() {
		this.count = "0";
		this.mRoomId = "";
	}
	
	public String getCount() {
		return this.count;
	}
	
	public void setData(String data) {
		JSONObject jsonObj = null;
		
		try {
			jsonObj = new JSONObject(data);
		} catch (JSONException e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
		
		if (jsonObj != null) {
			this.mRoomId = jsonObj.optString(ROOM_ID);
			
			this.count = jsonObj.optString(USER_COUNT_COUNT);
		}
		
		MyLog.d(TAG, "roomId = " + this.mRoomId + " & " + "count = " + this.count);
	}
	
	public void setCount(String count) {
		this.count = count;
	}
}
