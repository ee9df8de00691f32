/*
 * Parses a JSON reply shaped as {"response":{"data":[...]}} into a list of RecommendRoom entries,
 * one per object in the data array. parser() rebuilds recommendRoomList on each call.
 * getRecommendRoomList() returns that same list, so callers holding it see it emptied and refilled
 * by the next parse. The code and message fields named by ROOT_CODE and ROOT_MESSAGE are never
 * read here.
 */
package com.youku.laifeng.libcuteroom.model.data.bean;

import com.youku.laifeng.libcuteroom.model.data.AbsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanRecommendRoom extends AbsData {

	public static final String ROOT = "response";

	public static final String ROOT_CODE = "code";

	public static final String ROOT_MESSAGE = "message";

	public static final String ROOT_DATA = "data";

	public static final String ACTOR_NICK_NAME = "nn";

	public static final String ACTOR_LEVEL = "al";

	public static final String ACTOR_HEADER_URL = "headUrl";

	public static final String ACTOR_ROOM_ID = "rid";

	public static final String ACTOR_ATTENTION = "an";

	public ArrayList<RecommendRoom> recommendRoomList = new ArrayList<RecommendRoom>();

	public ArrayList<RecommendRoom> getRecommendRoomList() {
		return recommendRoomList;
	}

	@Override
	public void parser(String json) {
		// Clearing first means a failed parse or an empty array leaves an empty list rather than
		// rooms from an earlier reply.
		recommendRoomList.clear();
		JSONObject root = null;
		try {
			JSONObject responseData = new JSONObject(json);
			root = responseData.optJSONObject(ROOT);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (root != null) {
			JSONArray dataJSONArray = root.optJSONArray(ROOT_DATA);
			if (dataJSONArray == null) {
				return;
			}
			for (int i = 0; i < dataJSONArray.length(); i++) {
				JSONObject dataJSONObject;
				try {
					// An element that is not a JSON object throws here and is skipped, so the list
					// can be shorter than the array.
					dataJSONObject = dataJSONArray.getJSONObject(i);
					RecommendRoom recommendRoom = new RecommendRoom(dataJSONObject);
					recommendRoomList.add(recommendRoom);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class RecommendRoom {
		private String mHeaderUrl;
		private String mLevel;
		private String mNickName;
		private String mRoomId;
		private String mAttentionNumber;

		/**
		 * Each field is read with optString, so a missing key yields an empty string, and numeric
		 * JSON values such as a level of 12 are kept as the text "12".
		 */
		public RecommendRoom(JSONObject dataJSONObject) {
			mNickName = dataJSONObject.optString(ACTOR_NICK_NAME);
			mLevel = dataJSONObject.optString(ACTOR_LEVEL);
			mHeaderUrl = dataJSONObject.optString(ACTOR_HEADER_URL);
			mRoomId = dataJSONObject.optString(ACTOR_ROOM_ID);
			mAttentionNumber = dataJSONObject.optString(ACTOR_ATTENTION);
		}

		public String getAttentionNumber() {
			return mAttentionNumber;
		}

		public String getHeaderUrl() {
			return mHeaderUrl;
		}

		public String getLevel() {
			return mLevel;
		}

		public String getNickName() {
			return mNickName;
		}

		public String getRoomId() {
			return mRoomId;
		}
	}
}
