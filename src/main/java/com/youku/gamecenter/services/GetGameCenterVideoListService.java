/*
 * Parses a paged video list response into a GameCenterVideoListInfo. Each element of "videos"
 * becomes a GameCenterVideoInfo that combines the game from the inherited parseGameInfo with the
 * video id, title, image and style id. Entries missing a vid, an image or a game are dropped.
 * mResponse is set only when the response has a "videos" key. Invalid JSON, or a response without
 * videos, leaves it unchanged and discards any page count already parsed.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.text.TextUtils;

import com.youku.gamecenter.data.GameCenterVideoInfo;
import com.youku.gamecenter.data.GameCenterVideoListInfo;
import com.youku.gamecenter.data.GameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGameCenterVideoListService extends GetResponseService {

	public GetGameCenterVideoListService(Context context) {
		super(context);
	}

	public interface OnGameCenterVideoListServiceListener extends
			IResponseServiceListener {
		void onSuccess(GameCenterVideoListInfo info);
	}

	private GameCenterVideoInfo parseVideoInfo(JSONObject obJsonObject) {
		GameCenterVideoInfo gameCenterVideoInfo = new GameCenterVideoInfo();
		GameInfo gameInfo = parseGameInfo(obJsonObject);
		String vid = parseValue(obJsonObject, "vid");
		String title = parseValue(obJsonObject, "title");
		String image = parseValue(obJsonObject, "image");
		// style_id is stored as the video's type.
		int typeValue = parseIntValue(obJsonObject, "style_id");

		gameCenterVideoInfo.gameInfo = gameInfo;
		gameCenterVideoInfo.vid = vid;
		gameCenterVideoInfo.title = title;
		gameCenterVideoInfo.image = image;
		gameCenterVideoInfo.type = typeValue;
		return gameCenterVideoInfo;
	}

	private List<GameCenterVideoInfo> parseVideosInfo(JSONObject jsonObject,
			String jsonName) {
		// Returns an empty list, never null, when the key is missing or its value is not an array.
		if (!jsonObject.has(jsonName)) {
			return new ArrayList<GameCenterVideoInfo>(0);
		}

		JSONArray videosArray = null;

		videosArray = jsonObject.optJSONArray(jsonName);
		if (null == videosArray) {
			return new ArrayList<GameCenterVideoInfo>(0);
		}

		List<GameCenterVideoInfo> videoInfos = new ArrayList<GameCenterVideoInfo>();
		for (int i = 0; i < videosArray.length(); ++i) {
			JSONObject videoObjJsonObject = videosArray.optJSONObject(i);
			GameCenterVideoInfo videoInfo = parseVideoInfo(videoObjJsonObject);

			if (videoInfo == null) {
				continue;
			}

			// Example: an entry with a vid but an empty image is dropped, even if its game was
			// parsed.
			if (TextUtils.isEmpty(videoInfo.vid)
					|| TextUtils.isEmpty(videoInfo.image)
					|| videoInfo.gameInfo == null) {
				continue;
			}
			videoInfos.add(videoInfo);
		}
		return videoInfos;
	}

	@Override
	public void parseResponse(String jsonString) {
		GameCenterVideoListInfo gameCenterVideoListInfo = new GameCenterVideoListInfo();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == jsonObject) {
			return;
		}
		// optInt gives 0 when page_count is not a number.
		if (jsonObject.has("page_count")) {
			gameCenterVideoListInfo.setPageCount(jsonObject
					.optInt("page_count"));
		}
		if (jsonObject.has("videos")) {
			List<GameCenterVideoInfo> videoInfos = parseVideosInfo(jsonObject,
					"videos");
			// Each parse builds a new list info, so the response holds only the videos from this
			// response.
			gameCenterVideoListInfo.addToVideoInfos(videoInfos);
			mResponse = gameCenterVideoListInfo;
		}
	}

	@Override
	public void onSuccess() {
		((OnGameCenterVideoListServiceListener) mListener)
				.onSuccess((GameCenterVideoListInfo) mResponse);
	}

}
