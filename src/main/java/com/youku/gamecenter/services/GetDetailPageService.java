/*
 * Parses a game detail response into a GameDetailInfo for the detail page listener. parseResponse
 * logs the raw JSON, parses it, and passes the root object to parseGameDetailInfo. That method
 * requires an "app" object and fills in the game and the recommended games through inherited
 * helpers. It then maps the optional "field_seqs" array into a table from sequence number to field
 * name. Invalid JSON leaves mResponse unchanged, and a missing "app" sets it to null.
 */
package com.youku.gamecenter.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameDetailInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDetailPageService extends GetResponseService {

	public GetDetailPageService(Context context) {
		super(context);
	}

	public interface OnDetailPageServiceListener extends
			IResponseServiceListener {
		void onSuccess(GameDetailInfo info);
	}

	private JSONObject getJsonObjectFromString(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private JSONObject getAppJsonObject(JSONObject obJsonObject) {
		JSONObject appObject = null;
		try {
			appObject = obJsonObject.getJSONObject("app");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appObject;
	}

	private JSONArray getFieldSeqsJsonObject(JSONObject obJsonObject) {
		JSONArray fieldSeqsObject = null;
		try {
			fieldSeqsObject = obJsonObject.getJSONArray("field_seqs");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fieldSeqsObject;
	}

	/**
	 * Keys the map by seq so that fields can be looked up by position. Entries with no name, or
	 * with no seq (read as -1), are skipped, and a repeated seq keeps the later name. Example:
	 * [{"name":"intro","seq":2},{"name":"pics","seq":1}] gives {1=pics, 2=intro}.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> parseFieldSeqs(JSONArray fieldSeqsArray) {
		if (fieldSeqsArray == null) {
			return null;
		}

		HashMap<Integer, String> fieldSeqs = new HashMap<Integer, String>();

		for (int i = 0; i < fieldSeqsArray.length(); ++i) {
			// Only null elements are skipped; an element that is not an object makes this cast
			// throw ClassCastException.
			JSONObject jsonObject = (JSONObject) fieldSeqsArray.opt(i);
			if (jsonObject == null) {
				continue;
			}

			String name = jsonObject.optString("name");
			int seq = jsonObject.optInt("seq", -1);
			if (TextUtils.isEmpty(name) || seq == -1) {
				continue;
			}
			fieldSeqs.put(seq, name);
		}
		return fieldSeqs;
	}

	private GameDetailInfo parseGameDetailInfo(JSONObject jsonObject) {

		// Without "app" the result is null, and parseResponse stores that null in mResponse.
		JSONObject appObject = getAppJsonObject(jsonObject);
		if (appObject == null) {
			Logger.d("PlayFlow", "parseGameDetailInfo: appObject is null!");
			return null;
		}
		GameDetailInfo gameDetailInfo = new GameDetailInfo();
		gameDetailInfo.app = parseGameInfo(appObject);
		gameDetailInfo.rec_games = parseGamesList(jsonObject, "rec_games");
		JSONArray fieldSeqsArray = getFieldSeqsJsonObject(jsonObject);
		// A missing field_seqs array still returns the parsed game, and field_seqs keeps its
		// default value.
		if (fieldSeqsArray == null) {
			Logger.d("PlayFlow", "parseGameDetailInfo: fieldSeqsArray is null!");
			return gameDetailInfo;
		}
		gameDetailInfo.field_seqs = parseFieldSeqs(fieldSeqsArray);

		return gameDetailInfo;
	}

	@Override
	public void onSuccess() {
		((OnDetailPageServiceListener) mListener)
				.onSuccess((GameDetailInfo) mResponse);
	}

	@Override
	public void parseResponse(String jsonString) {
		logs("WIRELESS-33181: " + jsonString);
		JSONObject jsonObject = getJsonObjectFromString(jsonString);
		if (jsonObject == null) {
			Logger.d("PlayFlow",
					this.getClass().getSimpleName()
							+ ": jsonObject is null! json name=" + jsonString);
			return;
		}

		// This assignment overwrites mResponse even when parseGameDetailInfo returns null.
		mResponse = parseGameDetailInfo(jsonObject);
	}
}
