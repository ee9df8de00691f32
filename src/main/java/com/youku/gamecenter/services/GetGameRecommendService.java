/*
 * Parses a game recommendation response into a GameRecommendInfo and hands it to the listener's
 * typed onSuccess. parseResponse fills mResponse, and onSuccess later casts it, so the listener
 * given to the base service must implement OnGameRecommendServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.GameRecommendInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGameRecommendService extends GetResponseService {

	public GetGameRecommendService(Context context) {
		super(context);
	}

	@Override
	public void parseResponse(String responseString) {

		GameRecommendInfo gameRecommendInfo = new GameRecommendInfo();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// On malformed JSON the exception is only printed, and mResponse keeps whatever value it
		// had.
		if (jsonObject != null) {

			if (jsonObject.has("games_count")) {
				gameRecommendInfo.gameCount = parseIntValue(jsonObject, "games_count");
			}

			// mResponse is assigned only when "games" is present, so a response carrying just
			// "games_count" leaves it unset.
			if (jsonObject.has("games")) {
				gameRecommendInfo.games = parseGamesList(jsonObject, "games", false);
				mResponse = gameRecommendInfo;
			}

		}

	}

	@Override
	public void onSuccess() {
		((OnGameRecommendServiceListener) mListener).onSuccess((GameRecommendInfo) mResponse);
	}

	public static interface OnGameRecommendServiceListener extends IResponseServiceListener {

		void onSuccess(GameRecommendInfo gameRecommendInfo);
	}
}
