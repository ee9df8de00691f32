/*
 * Turns a big-gift socket message into a display line. The body's gift id is looked up in the
 * shared Gifts catalog, once to set hasGift and again to get the gift name. The sender name, count
 * and gift name are formatted. A marker made of a fixed prefix plus the gift id is appended so the
 * gift image can be put in its place later.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.data.Gifts;

import org.json.JSONException;
import org.json.JSONObject;

public class BigGiftMessage extends MessageInfo {
	
	public static final String SEND_BIG_GIFT = "sendBigGift";
	public static final String BODY_REWARD =  "r";//"房间内的用户的奖励",
	public static final String BODY_TIME = "t";//"时间",
	public static final String BODY_FACE_URL = "f";//"头像地址",
	public static final String BODY_TO_NAME = "tn";//"接收人名字",
	public static final String BODY_GIFT_ID = "g";//"礼物id",
	public static final String BODY_XINGBIE = "gd";//" 性别",
	public static final String BODY_NAME = "n";//"赠送人名字",
	public static final String BODY_ROOM_ID = "rm";//"房间号",
	public static final String BODY_GIFT_NUM = "q";//"礼物数量",
	
	private boolean hasGift = false;//全局变量在类中有初始化就会赋值一次可以给默认值，这样就可以不用在构造函数重复赋值了	
	public BigGiftMessage(String msg) {
		super();
		type = MessageInfo.TYPE_BIG_GIFT;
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
			// A catalog entry whose id is "-1" means the id was not found, so hasGift stays false.
			if(Gifts.getInstance().getGiftById(mBody.optString(GiftMessage.BODY_GIFT_ID)).getId().equals("-1")){
				hasGift = false;
			}else{
				hasGift = true;
			}
			try{
				// Counts above 1 add the "x count" part. For n "A", q "2" and g "7" the text is
				// "送出 A x 2 ", then the gift name, then "xingmeng_gift_7" with no space before it.
				if(Integer.valueOf(mBody.optString(BODY_GIFT_NUM)) > 1){
					mMessageDetail = String.format("送出 %1$s x %2$s %3$s", mBody.optString(BODY_NAME), mBody.optString(BODY_GIFT_NUM), Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName());
			    	mMessageDetail = mMessageDetail+"xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);//PS:给送出的礼物图片前面加转义字符
			    }else{
					mMessageDetail = String.format("送出 %1$s %2$s", mBody.optString(BODY_NAME), Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName());
			    	mMessageDetail = mMessageDetail+"xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);//PS:给送出的礼物图片前面加转义字符
			    }
			}catch (NullPointerException e) {
				mMessageDetail = "";
			}
		}
	}

	public boolean hasGift(){
		return hasGift;
	}
}
