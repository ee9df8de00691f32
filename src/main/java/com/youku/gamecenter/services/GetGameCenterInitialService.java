/*
 * Parses the game center startup response into a GameCenterInitialInfo. It reads the top-level
 * status fields, then the install popup settings and the message center list from the "results"
 * object. mResponse is always set, even when the JSON is invalid or has no "results" object, in
 * which case it gets an empty info object. So every parse gives the listener a new object.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.GameCenterInitialInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.MessageCenterGameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGameCenterInitialService extends GetResponseService{

	public GetGameCenterInitialService(Context context) {
		super(context);
	}
	public static interface OnGetGameCenterInitialServiceListener extends IResponseServiceListener{
		void onSuccess(GameCenterInitialInfo info);
	}

	@Override
	public void parseResponse(String jsonString) {
		GameCenterInitialInfo info = new GameCenterInitialInfo();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null == jsonObject) {
			mResponse = info;
			return;
		}
		
		JSONObject resultsObJsonObject = jsonObject.optJSONObject("results");
		if (null == resultsObJsonObject) {
			mResponse = info;
			return;
		}
		
		// The status fields are read from the root object, while the other parts come from
		// "results".
		parseResultFields(info, jsonObject);
		
		parseInstallpopup(info, resultsObJsonObject);
		
		parseMessageCenterData(info, resultsObJsonObject, "messages");

		mResponse = info;
		
	}

	/**
	 * has() with the literal key "api.expired_at" matches a single key that contains a dot, not a
	 * nested path.
	 */
	private void parseResultFields(GameCenterInitialInfo info, JSONObject jsonObject) {
		if (jsonObject.has("status")) {
			info.status = parseValue(jsonObject, "status");
		}
		if (jsonObject.has("api.expired_at")) {
			info.api_expired_at = parseValue(jsonObject, "api.expired_at");
		}
	}

	private void parseInstallpopup(GameCenterInitialInfo info,
			JSONObject resultsObJsonObject) {
		// Both popup values are read from the same nested "installpopup" object, and only when
		// that key exists.
		if (resultsObJsonObject.has("installpopup")) {
			info.launchNotifyStatus = parseValue(resultsObJsonObject.optJSONObject("installpopup"), "status");
			info.launchNotifyFrequency = parseIntValue(resultsObJsonObject.optJSONObject("installpopup"), "frequency");
		}
	}

	/**
	 * Always leaves messageCenterGameInfos non-null: it is an empty list when the key is missing
	 * or its value is not an array.
	 */
	private void parseMessageCenterData(GameCenterInitialInfo info,
			JSONObject resultsObJsonObject, String jsonName) {
		if (!resultsObJsonObject.has(jsonName)) {
				info.messageCenterGameInfos = new ArrayList<MessageCenterGameInfo>(0);
				return;
		}
		JSONArray messageArray = null;
		messageArray = resultsObJsonObject.optJSONArray(jsonName);
		if (null == messageArray) {
			info.messageCenterGameInfos = new ArrayList<MessageCenterGameInfo>(0);
			return;
		}
		List<MessageCenterGameInfo> youhuaGameInfo = new ArrayList<MessageCenterGameInfo>();
		for (int i = 0; i < messageArray.length(); i++) {
			final JSONObject messageObject = messageArray.optJSONObject(i);
			final MessageCenterGameInfo messageCenterGameInfo = new MessageCenterGameInfo();
			final GameInfo gameInfo = parseGameInfo(messageObject);
			// The game id is taken from "game_id" and replaces whatever id parseGameInfo set.
			gameInfo.id = parseValue(messageObject, "game_id");
			messageCenterGameInfo.gameInfo = gameInfo;
			messageCenterGameInfo.oper_type = parseIntValue(messageObject, "oper_type");
			messageCenterGameInfo.seq = parseIntValue(messageObject, "seq");
			messageCenterGameInfo.rec_words = parseValue(messageObject, "rec_words");
			messageCenterGameInfo.rec_img = parseValue(messageObject, "rec_img");
			messageCenterGameInfo.url = parseValue(messageObject, "url");
			// Entries keep the array's order; seq is stored but nothing here sorts by it.
			youhuaGameInfo.add(messageCenterGameInfo);
		}
		info.messageCenterGameInfos = youhuaGameInfo;
	}
	@Override
	public void onSuccess() {
		((OnGetGameCenterInitialServiceListener)mListener).onSuccess((GameCenterInitialInfo) mResponse);
	}
}
