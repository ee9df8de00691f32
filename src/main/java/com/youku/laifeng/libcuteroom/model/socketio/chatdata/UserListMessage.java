/*
 * Keeps the room's viewer list in one shared, lazily created instance, merging user-list payloads
 * into an ordered list and a map keyed by uid. The list starts with a blank header item, and clean
 * re-adds it after clearing, so position 0 is not a real user. refreshUserList appends, in payload
 * order, only users whose uid is not yet in the map, so repeated batches add new users but never
 * update existing ones. UserItem holds one user's fields and exposes them through getters only.
 */
package com.youku.laifeng.libcuteroom.model.socketio.chatdata;

import com.corncop.LaiFengContant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListMessage extends MessageInfo{
	public static final String TAG = UserListMessage.class.getName();
	public static final String EVENT_USER_LIST = "userlist";
	
	public static final String TARGET_USER_ID = "targetuserid";
	public static final String DATA = "data";
	public static final String BATCH = "batch";
	
	private static UserListMessage mInstance = null;
	private static Object mMutex = new Object();
	private String targetUserId = null;
	private String batch = null;
	/**
	 * Display order: the header item first, then users in the order they were first seen. getmList
	 * returns this list itself, not a copy.
	 */
	private List<UserItem> mList = null;
	/**
	 * Indexes the same items by uid for the duplicate check. It contains every list entry except
	 * the header, which is never put in the map.
	 */
	private Map<String, UserItem> mMap = null;
	
	/**
	 * Blank item with all string fields null and city 0, used as the list's first row.
	 */
	private UserItem mTableHeadUserItem = new UserItem();
	
	private UserListMessage() {
		mList = new ArrayList<UserItem>();
		mList.add(mTableHeadUserItem);
		
		mMap = new HashMap<String, UserListMessage.UserItem>();
	}
	
	public static UserListMessage getInstance(){
		if(mInstance == null){
			synchronized (mMutex) {
				if(mInstance == null){
					mInstance = new UserListMessage();
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * Clears both collections and then re-adds the header, so after clean the list holds exactly
	 * one element and batch is "0" rather than null.
	 */
	public void clean() {
		this.batch = "0";
		this.mRoomId = "";
		this.targetUserId = "";
		this.mMap.clear();
		this.mList.clear();
		this.mList.add(this.mTableHeadUserItem);
	}
	
	public List<UserItem> getmList() {
		return this.mList;
	}
	
	public String getTargetUserId() {
		return this.targetUserId;
	}
	
	public String getBatch() {
		return this.batch;
	}
	
	/**
	 * Room id, target and batch are overwritten on every call, but users accumulate across calls
	 * until clean. Any exception is caught; users added earlier in the same call stay in the list.
	 */
	public void refreshUserList(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			this.targetUserId = jsonObj.optString(TARGET_USER_ID);
			this.mRoomId = jsonObj.optString(ROOM_ID);
			this.batch = jsonObj.optString(BATCH);
			
			// An absent or empty data field gives "" and skips the loop. For example, a payload
			// with only roomid and batch updates those fields and adds no users.
			if (!jsonObj.optString(DATA).equals("")) {
				JSONArray jArray = jsonObj.optJSONArray(DATA);
				
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObj = jArray.optJSONObject(i);
					
					// A uid already seen, in this batch or an earlier one, is skipped. For
					// example, two batches that both contain uid 33169 add it once, with the first
					// batch's values. A missing uid reads as "", so only the first entry without a
					// uid is kept.
					if (!this.mMap.containsKey(jObj.optString(UserItem.DATA_UID))) {
						UserItem item = new UserItem();
						item.uid = jObj.optString(UserItem.DATA_UID);
						// zip is read as an int into city. optInt gives 0 when the value is absent
						// or not numeric, as with the sample's empty zip.
						item.city = jObj.optInt(UserItem.DATA_CITY);
						item.authority = jObj.optString(UserItem.DATA_AUTHORITY);
						item.orid = jObj.optString(UserItem.DATA_ORID);
						item.alivetm = jObj.optString(UserItem.DATA_ALIVETM);
						item.level = jObj.optString(UserItem.DATA_LEVEL);
						item.anchorLevel = jObj.optString(UserItem.DATA_ANCHOR_LEVEL);
						item.avtarURL = jObj.optString(UserItem.DATA_AVTAR_URL);
						item.nickname = jObj.optString(UserItem.DATA_NICKNAME);
						item.muted = jObj.optString(UserItem.DATA_MUTED);
						item.defaultEndpointType = jObj.optString(UserItem.DATA_DEFAULT_END_POINT_TYPE);
						// Gender falls back to "0" when the key is absent; other missing string
						// fields become empty strings.
						item.gender = jObj.optString(UserItem.DATA_GENDER, "0");
						item.experience = jObj.optString(UserItem.DATA_EXPERIENCE);
						item.enterRoomTime = jObj.optString(UserItem.DATA_ENTER_ROOM_TIME);
						
						this.mMap.put(item.uid, item);
						this.mList.add(item);
					}
				}
			}
		} catch (Exception e) {
			if (LaiFengContant.DEBUG) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Inner non-static class, so each item belongs to the enclosing instance. Its fields are
	 * written only by refreshUserList and read through getters.
	 */
	public class UserItem {
		private static final String DATA_UID = "uid";
		private static final String DATA_CITY = "zip";
		private static final String DATA_AUTHORITY = "authority";
		private static final String DATA_ORID = "orid";
		private static final String DATA_ALIVETM = "alivetm";
		private static final String DATA_LEVEL = "level";
		private static final String DATA_ANCHOR_LEVEL = "anchorLevel";
		private static final String DATA_AVTAR_URL = "avtarURL";
		private static final String DATA_NICKNAME = "nickname";
		private static final String DATA_MUTED = "muted";
		private static final String DATA_DEFAULT_END_POINT_TYPE = "defaultEndpointType";
		private static final String DATA_GENDER = "gender";
		private static final String DATA_EXPERIENCE = "experience";
		private static final String DATA_ENTER_ROOM_TIME = "enterRoomTime";
		
		private String uid = null;
		private int city = 0;
		private String authority = null;
		private String orid = null;
		private String alivetm = null;
		private String level = null;
		private String anchorLevel = null;
		private String avtarURL = null;
		private String nickname = null;
		private String muted = null;
		private String defaultEndpointType = null;
		private String gender = null;
		private String experience = null;
		private String enterRoomTime = null;
		
		public UserItem() {
			
		}
		
		public String getUid() {
			return uid;
		}

		public int getCity() {
			return city;
		}

		public String getAuthority() {
			return authority;
		}

		public String getOrid() {
			return orid;
		}

		public String getAlivetm() {
			return alivetm;
		}

		public String getLevel() {
			return level;
		}

		public String getAnchorLevel() {
			return anchorLevel;
		}

		public String getAvtarURL() {
			return avtarURL;
		}

		public String getNickname() {
			return nickname;
		}

		public String getMuted() {
			return muted;
		}

		public String getDefaultEndpointType() {
			return defaultEndpointType;
		}
		
		public String getGender() {
			return gender;
		}

		public String getExperience() {
			return experience;
		}

		public String getEnterRoomTime() {
			return enterRoomTime;
		}

	}
}
/**
  {
     "targetuserid": "",
     "roomid": "1",
     "batch": "1",
     "data": [{
         "uid": "33169",
         "authority": "member",
         "orid": "",
         "zip": "",
         "alivetm": "1397801175000",
         "level": "",
         "anchorLevel": "1",
         "avtarURL": "...",
         "nickname": "...",
         "muted": "",
         "defaultEndpointType": "web",
		 "gender": "1",
         "experience": "1",
         "enterRoomTime": "1406685171536"
         },...]
}
**/
