/*
 * Turns a gift socket message into a chat line and sender flags. The gift id is looked up in the
 * shared Gifts catalog to set hasGift and to name the gift, and a marker of a fixed prefix plus
 * the id ends the text. The sender is then compared with the current room's anchor and with the
 * logged-in user. When the anchor is the sender, the text is rebuilt as a return gift to the
 * receiver, so the anchor check must run before that rewrite.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.Gifts;
import com.youku.laifeng.libcuteroom.model.data.RoomInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessage extends MessageInfo {

	public static final String SEND_GIFT = "sendGift";
	public static final String BODY_REWARD = "r";//"房间内的用户的奖励",
	public static final String BODY_GIFT_ID = "g";//"礼物id",
	public static final String BODY_TIME = "t";//"时间",
	public static final String BODY_XINGBIE = "gd";//"性别",
	public static final String BODY_TO_LEVEL = "tl";//"接收人等级",
	public static final String BODY_TO_ANCHOR_LEVEL = "tal";//"接收人主播等级",
	public static final String BODY_BEAN = "e";//"送礼人的星梦",
	public static final String BODY_PARAM_ID = "pm";//"分哪波次,相同id内才能连送",
	public static final String BODY_GIFT_NUM = "q";//"礼物数量",
	public static final String BODY_TO_NAME = "tn";//"接受人名字",
	public static final String BODY_LEVEL = "l";//"赠送人等级",
	public static final String BODY_REWARD_DETAILS = "rd";//" 奖励详细的信息",
	public static final String BODY_ANCHOR_LEVEL = "al";//"赠送人主播等级",
	public static final String BODY_NAME = "n";//"赠送人名字",
	public static final String BODY_GUANFANG= "gf";//## 正式用户标识
	public static final String BODY_ID = "i";//"赠送人id",
	public static final String BODY_TO_ID = "ti";//"接受人id",
	public static final String BODY_PRICE_COUNT = "c";//"起始数量",
	
	public static final String BODY_REWARD_DETAILS_R = "r";//" 房间内的用户的奖励",
	public static final String BODY_REWARD_DETAILS_Q = "q";//" 礼物数量",
	private boolean hasGift = false;	//全局变量在类中有初始化就会赋值一次可以给默认值，这样就可以不用在构造函数重复赋值了
	public GiftMessage(String msg) {
		super();
		type = MessageInfo.TYPE_GIFT;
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
			// A catalog id of "-1" marks an unknown gift, which leaves hasGift false.
			if(Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getId().equals("-1")){
				hasGift = false;
			}else{
				hasGift = true;
			}
			// For q "3" and g "12" the text is "送出 3 x ", then the gift name, then "
			// xingmeng_gift_12". A count of 1 drops the "3 x" part. The count must be numeric
			// text, or Integer.valueOf throws.
			if(Integer.valueOf(mBody.optString(BODY_GIFT_NUM)) > 1){
				String flag = "xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);
				mMessageDetail = String.format("送出 %1$s x %2$s %3$s", mBody.optString(BODY_GIFT_NUM), Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName(),flag);
		    }else{
		    	String flag = "xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);
				mMessageDetail = String.format("送出 %1$s %2$s", Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName(),flag);
		    }
			if(RoomInfo.getInstance().getRoomInfo() != null 
					&& RoomInfo.getInstance().getRoomInfo().getAnchorInfoByKey("id").equals(mBody.optString(BODY_ID))){
				mIsAnchor = true;
			}
			// Replaces the plain text with one that names the receiver, for example "回赠给 B： 3 x "
			// followed by the gift name and the marker.
			if(mIsAnchor){
				if(Integer.valueOf(mBody.optString(BODY_GIFT_NUM)) > 1){
			    	String flag = "xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);
					mMessageDetail = String.format("回赠给 %1$s： %2$s x %3$s %4$s", mBody.optString(BODY_TO_NAME), mBody.optString(BODY_GIFT_NUM), Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName(),flag);
			    }else{
			    	String flag = "xingmeng_gift_"+mBody.optString(BODY_GIFT_ID);
					mMessageDetail = String.format("回赠给 %1$s：%2$s %3$s", mBody.optString(BODY_TO_NAME), Gifts.getInstance().getGiftById(mBody.optString(BODY_GIFT_ID)).getName(),flag);
			    }
			}
			
			// MSG_POST marks gifts sent by the logged-in user. All other messages keep the value
			// set by MessageInfo.
			if(LibAppApplication.getLibInstance().getUserInfo()!=null
					&& LibAppApplication.getLibInstance().getUserInfo().getId().equals(mBody.optString(BODY_ID))){
				mGetOrPost = MessageInfo.MSG_POST;
			}
		}
	}
	/**
	 * Returns null when the key is absent or not an array, as optJSONArray does.
	 */
	public JSONArray getBodyArrayByKey(String key){
		return mBody.optJSONArray(key);
	}

	public boolean hasGift(){
		return hasGift;
	}
}
