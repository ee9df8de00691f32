/*
 * Parses a paged game list response into a GameListInfo. It reads the paging fields, sort type,
 * tag id and name, the tagged games, the ranked games and the promotion apps. Every field is
 * optional, but mResponse is set only when a "games" key is present; otherwise everything parsed
 * is discarded.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.text.TextUtils;

import com.youku.gamecenter.data.GameListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGameListService extends GetResponseService {

	private String request_id = "";

	public GetGameListService(Context context) {
		super(context);
	}

	/**
	 * The id is copied into the result only when it is non-empty, leaving GameListInfo's own
	 * default otherwise.
	 */
	public GetGameListService(Context context, String id) {
		this(context);
		request_id = id;
	}

	public interface OnGameListServiceListener extends IResponseServiceListener {
		void onSuccess(GameListInfo info);
	}

	@Override
	public void parseResponse(String jsonString) {
		GameListInfo gameListInfo = new GameListInfo();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			return;
		}

		if (jsonObject.has("page_count")) {
			gameListInfo.setPageCount(jsonObject.optInt("page_count"));
		}

		if (jsonObject.has("pg")) {
			// pg is kept as a string, while pz and page_count are read as integers.
			gameListInfo.setPage(jsonObject.optString("pg"));
		}

		if (jsonObject.has("pz"))
			gameListInfo.setPageSize(jsonObject.optInt("pz"));

		if (jsonObject.has("sort_type")) {
			gameListInfo.sort_type = jsonObject.optString("sort_type");
		}
		
		if (jsonObject.has("tag_id")) {
			gameListInfo.tag_id = jsonObject.optString("tag_id");
		}
		
		if (jsonObject.has("tag_name")) {
			gameListInfo.tag_name = jsonObject.optString("tag_name");
		}
		
		if (jsonObject.has("tag_games")) {
			gameListInfo.tag_games = parseGamesList(jsonObject, "tag_games");
		}
		
		if (jsonObject.has("games")) {
			if (!TextUtils.isEmpty(request_id)) {
				gameListInfo.request_id = request_id;
			}
			// Both lists use the three-argument parseGamesList with false. promotion_apps is
			// parsed even when its key is absent, so its value then depends on that helper.
			gameListInfo
					.addToGameRankInfos(parseGamesList(jsonObject, "games", false));
			gameListInfo.promotion_apps = parseGamesList(jsonObject,
					"promotion_apps", false);
			mResponse = gameListInfo;
		}
	}

	@Override
	public void onSuccess() {
		((OnGameListServiceListener) mListener)
				.onSuccess((GameListInfo) mResponse);
	}
}
