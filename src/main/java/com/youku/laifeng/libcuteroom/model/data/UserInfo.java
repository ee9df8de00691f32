/*
 * Keeps the current user's profile as a JSON object in memory and mirrors it to a file through
 * FileUtils. updateUserInfo(String) parses a server response, stores its "data" object and writes
 * 18 fields to the file in a fixed order. builderBeanUserInfo reads that file back by position,
 * fetches from the user-info endpoint when nothing is held in memory, and turns the data into a
 * BeanUserInfo. The single-field updaters change only the in-memory object, and clearUserInfo
 * resets code, message and data and clears the file.
 */
package com.youku.laifeng.libcuteroom.model.data;

import android.os.RemoteException;

import com.corncop.LaiFengContant;
import com.youku.laifeng.libcuteroom.model.loader.DataLoader;
import com.youku.laifeng.libcuteroom.model.loader.LOADTYPE;
import com.youku.laifeng.libcuteroom.model.port.service.IDataManagerServiceListener;
import com.youku.laifeng.libcuteroom.utils.FileUtils;
import com.youku.laifeng.libcuteroom.utils.RestAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	/**
	 * Keys of the "data" object in the user-info response; in the order passed to
	 * FileUtils.writeData, these keys define the 18 cached fields.
	 */
	public static final String DATA_POST_URL = "posterUrl";
	public static final String DATA_HAS_EXP = "hasExp";
	public static final String DATA_NEED_EXP = "needExp";
	public static final String DATA_COINS = "coins";
	public static final String DATA_IS_ANCHOR = "isAnchor";
	public static final String DATA_NOBLE_LEVEL = "guizuLevel";
	public static final String DATA_ANCHOR_LEVEL = "anchorLevel";
	public static final String DATA_NICKNAME = "nickName";
	public static final String DATA_FACE_URL = "faceUrl";
	public static final String DATA_ID = "id";
	public static final String DATA_LOGINED = "logined";
	public static final String DATA_BAN_SPEAK = "banSpeak";
	public static final String DATA_KICK_OUT = "kickOut";
	
	public static final String DATA_GENDER = "gender";
	public static final String DATA_CITY = "city";
	public static final String DATA_BIRTHDAY = "birthday";

	public static final String DATA_ATTENTION = "attention";
	public static final String DATA_NEW_FEEDS = "newFeeds";

	private static UserInfo instance = null;
	private static final Object mMutex = new Object();

	public static UserInfo getInstance(){
		if(null == instance){
			synchronized (mMutex) {
				if(instance == null){
					instance = new UserInfo();
				}
			}
		}
		return instance;
	}

	/**
	 * Null until a response has been parsed. clearUserInfo sets it to an empty object, not null,
	 * which changes how builderBeanUserInfo and updateUserInfo(key, value) behave afterwards.
	 */
	private JSONObject data;
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DATA = "data";
	private static final String RESP = "response";
	private String code = "";
	private String message = "";

	private UserInfo(){
		data = null;
	}

	/**
	 * 通过本地缓存的数据或者是网络接口获取的数据，来创建UserInfo
	 * @return
	 */
	public BeanUserInfo builderBeanUserInfo(IDataManagerServiceListener onUserListener){
		// Starts from an empty bean, so a value is returned even when neither the file nor the
		// network yields data.
		BeanUserInfo beanUserInfo = new BeanUserInfo();
		String[] userData = FileUtils.readData();
		// Only a file with exactly 18 fields is used. The indices follow the order in which
		// updateUserInfo writes the fields, id first and new-feeds last, so a change on one side
		// needs the same change on the other.
		if(null != userData && userData.length == 18){
			beanUserInfo = new BeanUserInfo(userData[0], userData[1], userData[2], userData[3],
					userData[4], userData[5], userData[6], userData[7],
					userData[8], userData[9], userData[10], userData[11], 
					userData[12], userData[13], userData[14], userData[15], 
					userData[16], userData[17]);
		}
		// A network fetch happens only when no response has been parsed yet; after a successful
		// load, or after clearUserInfo, the in-memory data is reused.
		if(null == data){
			BeanHttpResponse respUserInfo = DataLoader.getLoader().getResposne(RestAPI.getInstance().USER_INFO_GET, null, LOADTYPE.HTTP_GET);
			// Any extra-data value other than "SUCCESS" counts as failure. The listener, if given,
			// receives the response's message and status code, a RemoteException from it is
			// swallowed, and the file-based bean is returned.
			if(!respUserInfo.getExtraData().equals("SUCCESS")){
				if(respUserInfo.getRespStatusCode() == 200){
				}
				if(null != onUserListener){
					try{
						onUserListener.onErrorReciveDirectListener(respUserInfo.getMessage(), respUserInfo.getRespStatusCode(), respUserInfo);
					}catch(RemoteException e){
						if(LaiFengContant.DEBUG)e.printStackTrace();
					}
				}
				return beanUserInfo;
			}
			// Parses the body, which updates code, message and data and rewrites the file cache.
			updateUserInfo(respUserInfo.getBody());
		}
		// A missing or empty data object, for example after clearUserInfo or a response without
		// "data", falls back to the file-based bean.
		if(null == data || data.length() == 0){
			return beanUserInfo;
		}
		// In-memory data takes priority over the file; fields absent from it become empty strings
		// through optString.
		beanUserInfo = new BeanUserInfo(data.optString(DATA_ID),
				data.optString(DATA_NICKNAME),
				data.optString(DATA_FACE_URL),
				data.optString(DATA_NOBLE_LEVEL),
				data.optString(DATA_HAS_EXP),
				data.optString(DATA_NEED_EXP),
				data.optString(DATA_ANCHOR_LEVEL),
				data.optString(DATA_IS_ANCHOR),
				data.optString(DATA_LOGINED),
				data.optString(DATA_COINS),
				data.optString(DATA_BAN_SPEAK),
				data.optString(DATA_KICK_OUT),
				data.optString(DATA_GENDER),
				data.optString(DATA_CITY),
				data.optString(DATA_BIRTHDAY),
				data.optString(DATA_POST_URL),
				data.optString(DATA_ATTENTION),
				data.optString(DATA_NEW_FEEDS)
				);
		return beanUserInfo;
	}

	public void clearUserInfo(){
		code = "";
		message = "";
		// An empty object rather than null, so the next builderBeanUserInfo skips the network and
		// the key-based updaters write into it.
		data = new JSONObject();
		FileUtils.clearData();
	}

	/**
	 * 获取用户信息的CODE
	 * @return
	 */
	public String getCode(){
		return code;
	}

	/**
	 * 获取用户信息的 message
	 * @return
	 */
	public String getMessage(){
		return message;
	}

	/**
	 * Returns null when no data is held, and an empty string when the key is absent.
	 */
	public String getuserDataInfoByKey(final String key){
		String result = null;
		if(data != null){
			result = data.optString(key);
		}
		return result;
	}
	
	/**
	 * 更新用户JSON数据
	 * @param jsonString
	 */
	public void updateUserInfo(final String jsonString){
		// Expects {"response": {"code", "message", "data"}}; invalid JSON or a missing "response"
		// returns without changing any state.
		JSONObject respsonseObject = null;
		try {
			respsonseObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
			return;
		}
		respsonseObject = respsonseObject.optJSONObject(RESP);
		if(null == respsonseObject){
			return;
		}
		// code and message are replaced even when "data" is missing, in which case data becomes
		// null and the file is left untouched.
		code = respsonseObject.optString(CODE);
		message = respsonseObject.optString(MESSAGE);
		data = respsonseObject.optJSONObject(DATA);
		// Writes the 18 fields in the same order that builderBeanUserInfo reads back by index.
		if(null != data && data.length() > 0){
			FileUtils.writeData(data.optString(DATA_ID), data.optString(DATA_NICKNAME),
					data.optString(DATA_FACE_URL), data.optString(DATA_NOBLE_LEVEL),
					data.optString(DATA_HAS_EXP), data.optString(DATA_NEED_EXP), 
					data.optString(DATA_ANCHOR_LEVEL), data.optString(DATA_IS_ANCHOR),
					data.optString(DATA_LOGINED), data.optString(DATA_COINS), 
					data.optString(DATA_BAN_SPEAK), data.optString(DATA_KICK_OUT),
					data.optString(DATA_GENDER), data.optString(DATA_CITY), data.optString(DATA_BIRTHDAY), data.optString(DATA_POST_URL),
					data.optString(DATA_ATTENTION), data.optString(DATA_NEW_FEEDS));
		}
	}
	
	/**
	 * Loads the profile from the network first when none is held; if the request fails or yields
	 * no data, the value is dropped. The change stays in memory because FileUtils is not called,
	 * so the file keeps the old value until the next full update.
	 */
	public void updateUserInfo(final String key, final String value){
		if(null == this.data){
			BeanHttpResponse respUserInfo = DataLoader.getLoader().getResposne(RestAPI.getInstance().USER_INFO_GET, null, LOADTYPE.HTTP_GET);
			if(respUserInfo.getExtraData().equals("SUCCESS")){
				updateUserInfo(respUserInfo.getBody());
				if(null == this.data){
					return;
				}
			}else{
				return;
			}
		}
		try {
			this.data.put(key, value);
		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
		}
	}

	/**
	 * 更新用户数据信息
	 * @param key
	 * @param value
	 */
	public void updateUserInfoByKey(final String key, final String value){
		// Writes into the held data without any fetch; putOpt skips the write when the key or
		// value is null.
		try {
			this.data.putOpt(key, value);

		} catch (JSONException e) {
			if(LaiFengContant.DEBUG)e.printStackTrace();
		}
	}

	
}
