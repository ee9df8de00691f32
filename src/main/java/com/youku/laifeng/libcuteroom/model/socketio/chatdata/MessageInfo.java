/*
 * Base type for all chat socket messages. It holds the type code, room id, target user id, raw
 * JSON body, display text, source (received or posted) and anchor flag, and subclass constructors
 * fill these from their payloads. getBodyValueByKey gives field-level access to the body.
 * getMessageDetail(Class, ...) returns the display text either as a plain String or as a
 * SpannableString.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import android.text.SpannableString;

import com.youku.laifeng.libcuteroom.utils.RegularExpressionUtil;

import org.json.JSONObject;

/*
 * Base Messages
 */
abstract public class MessageInfo {
	public static final int TYPE_CHAT = 16;
	public static final int TYPE_GIFT = 17;
	public static final int TYPE_BIG_GIFT = 18;
	public static final int TYPE_ENTER = 19;
	public static final int TYPE_STAR = 20;
	public static final int TYPE_FLASHINFO = 21;
	public static final int TYPE_ATTENTION = 22;
	public static final int TYPE_KICK_OUT = 23;
	public static final int TYPE_LUCKY_GIFT_WIN = 24;
	public static final int TYPE_HORN = 25;
	public static final int TYPE_TOP_NOTICE = 32;
	public static final int TYPE_LEVEL = 33;
	public static final int TYPE_VOTE = 34;
	public static final int TYPE_VOTE_TOP = 35;
	public static final int TYPE_VOTE_STATUS = 36;
	public static final int TYPE_GUARD = 37;
	
	public static final String BODY = "body";
	
	// from room callback result
	public static final String ROOM_ID = "roomid";
	public static final String TARGET_USER_ID = "targetuserid";
	
	public static final String USER_LV_RES_BASE = "user_lv_";
	public static final String ANCHOR_LV_RES_BASE = "a_lv_";
	
	// from get(room)
	public static final int MSG_GET = 1;
	// from post(local)
	public static final int MSG_POST = 2;
	
	/**
	 * Defaults to TYPE_CHAT. ReconnectMessage, UserCountMessage and UserListMessage keep this
	 * default; the other subclasses overwrite it in their constructors.
	 */
	protected int type = MessageInfo.TYPE_CHAT;
	protected String mMessageDetail = "";
	protected int mGetOrPost = MessageInfo.MSG_GET;
	protected boolean mIsAnchor = false;
	protected JSONObject mBody = null;

	protected String mRoomId = "";
	protected String mTargetuserId = "";
	
	protected MessageInfo() {
		
	}
	
	public int getType() {
		return this.type;
	}
	
	public String getMessageDetail()  {
		return this.mMessageDetail;
	}
	
	public int getMesasgeSource() {
		return this.mGetOrPost;
	}
	
	public boolean isAnchor() {
		return this.mIsAnchor;
	}
	
	public String getBodyValueByKey(String key) {
		// Returns one of four results: an empty string when there is no body, the whole body as
		// JSON text when key is null, the field's string value when the key exists, or "0" when
		// the key is absent. Because of the last case, missing numeric fields parse as zero.
		String value = "0";
		
		if (this.mBody == null) {
			value = "";
		} else {
			if (key == null) {
				value = this.mBody.toString();
			} else {
				if(this.mBody.has(key))
				    value = this.mBody.optString(key);
			}
		}
		
		return value;
	}
	
	/**
	 * Chooses the result by comparing class names. SpannableString gives the text passed through
	 * RegularExpressionUtil with the two delimiter keys, String gives the raw text, and any other
	 * class gives null.
	 */
	public <T> T getMessageDetail(Class<T> clazz, String startKey, String endKey) {
		T object = null;
		
		if (clazz.getName().equals(SpannableString.class.getName())) {
			object = (T) RegularExpressionUtil.getExpressionString(this.mMessageDetail, startKey, endKey);
		} else if (clazz.getName().equals(String.class.getName())){
			object = (T) this.mMessageDetail;
		}
		
		return object;
	}
	
	public String getRoomId() {
		return this.mRoomId;
	}
}
