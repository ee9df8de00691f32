/*
 * Parses the hot-search response into a HotSearchGameInfo. Each object in "data" becomes a
 * SearchKeywordsInfo with count, word and id, and each object in "games" becomes a GameInfo with
 * only logo, appname and id. Both arrays are optional and fill separate lists of the same result,
 * which parseResponse stores in mResponse for an OnHotSearchGameServiceListener. Text that is not
 * JSON is only logged and leaves mResponse unchanged.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.HotSearchGameInfo;
import com.youku.gamecenter.data.SearchKeywordsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotSearchGameService extends GetResponseService {

	public GetHotSearchGameService(Context context) {
		super(context);

	}

	public interface OnHotSearchGameServiceListener extends IResponseServiceListener {

		void onSuccess(HotSearchGameInfo hotGameinfo);
	}

	@Override
	public void parseResponse(String responseString) {
		JSONObject jsonObject = getJsonObjectFromString(responseString);
		if (jsonObject == null) {
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name="
					+ responseString);
		} else {

			HotSearchGameInfo hotSearchGameInfo = new HotSearchGameInfo();
			// The two parsers write to different lists, so their order doesn't matter. A missing
			// array leaves its list as HotSearchGameInfo built it.
			parseKeyWordsInfo(hotSearchGameInfo, jsonObject);
			parsehotGamesInfo(hotSearchGameInfo, jsonObject);

			mResponse = hotSearchGameInfo;
		}
	}

	@Override
	public void onSuccess() {
		((OnHotSearchGameServiceListener) mListener).onSuccess((HotSearchGameInfo) mResponse);
	}

	private JSONObject getJsonObjectFromString(String responseStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}

	private void parseKeyWordsInfo(HotSearchGameInfo hotSearchGameInfo, JSONObject jsonObject) {
		if (jsonObject.has("data")) {
			JSONArray dataArray = jsonObject.optJSONArray("data");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject itemJsonObject = dataArray.optJSONObject(i);
					// Non-object elements are skipped, so the keyword list can be shorter than the
					// array.
					if (itemJsonObject == null) {
						continue;
					} else {
						SearchKeywordsInfo searchKeywordsInfo = new SearchKeywordsInfo();
						searchKeywordsInfo.count = parseIntValue(itemJsonObject, "count");
						searchKeywordsInfo.word = parseValue(itemJsonObject, "word");
						searchKeywordsInfo.id = parseIntValue(itemJsonObject, "id");
						hotSearchGameInfo.hot_words.add(searchKeywordsInfo);
					}
				}
			}
		}

	}

	private void parsehotGamesInfo(HotSearchGameInfo hotSearchGameInfo, JSONObject jsonObject) {
		if (jsonObject.has("games")) {
			JSONArray gamesArray = jsonObject.optJSONArray("games");
			if (gamesArray != null) {
				for (int i = 0; i < gamesArray.length(); i++) {

					JSONObject itemJsonObject = gamesArray.optJSONObject(i);
					if (itemJsonObject == null) {
						continue;
					} else {
						
						// Only logo, appname and id are read; every other GameInfo field keeps its
						// default value.
						GameInfo gameInfo = new GameInfo();
						gameInfo.logo = parseValue(itemJsonObject, "logo");
						gameInfo.appname = parseValue(itemJsonObject, "appname");
						gameInfo.id = parseValue(itemJsonObject, "id");

						hotSearchGameInfo.hot_games.add(gameInfo);
					}
				}
			}
		}
	}

}
