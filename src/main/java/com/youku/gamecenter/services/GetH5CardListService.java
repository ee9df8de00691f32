/*
 * Parses a paged list of H5 cards into a GameH5CardListActivity.GameH5CardListInfo. The result is
 * held in the public field gameH5CardListInfo rather than in mResponse, and onSuccess passes that
 * field to an OnGetH5CardListListener. Each element of "items" that is a JSON object becomes one
 * GameH5CardInfo carrying its image, url and title.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameH5CardListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetH5CardListService extends GetResponseService {

	public GetH5CardListService(Context context) {
		super(context);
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

	/**
	 * A new object replaces this field each time a response containing "items" is parsed. If a
	 * later response is not JSON or lacks "items", the previous value stays.
	 */
	public GameH5CardListActivity.GameH5CardListInfo gameH5CardListInfo;

	@Override
	public void parseResponse(String responseString) {

		JSONObject jsonObject = getJsonObjectFromString(responseString);
		if (jsonObject == null) {
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name=" + responseString);
		} else {

			// Returning here skips creating a new result, so only the log records a response
			// without "items".
			if (!jsonObject.has("items")) {
				Logger.d("PlayFlow", getClass().getSimpleName() + ": not has items!!!!" + responseString);
				return;
			}

			gameH5CardListInfo = new GameH5CardListActivity.GameH5CardListInfo();
			// Passes 1 as the default value for page_count.
			gameH5CardListInfo.pageCount = parseIntValue(jsonObject, "page_count", 1);
			JSONArray dataArray = jsonObject.optJSONArray("items");
			if (dataArray != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject itemJsonObject = dataArray.optJSONObject(i);
					if (itemJsonObject == null) {
						continue;
					}
					GameH5CardListActivity.GameH5CardInfo gameH5CardInfo = new GameH5CardListActivity.GameH5CardInfo();
					gameH5CardInfo.img = parseValue(itemJsonObject, "image");
					gameH5CardInfo.url = parseValue(itemJsonObject, "url");
					gameH5CardInfo.title = parseValue(itemJsonObject, "title");

					gameH5CardListInfo.list.add(gameH5CardInfo);
				}
			}
		}
	}

	@Override
	public void onSuccess() {
		((OnGetH5CardListListener) mListener).onSuccess(gameH5CardListInfo);
	}

	public static interface OnGetH5CardListListener extends IResponseServiceListener {
		void onSuccess(GameH5CardListActivity.GameH5CardListInfo gameH5CardListInfo);
	}
}
