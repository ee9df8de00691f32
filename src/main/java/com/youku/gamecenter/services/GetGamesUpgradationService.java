/*
 * Fetches game upgrade data and stores a GameUpgradationInfo in mResponse in every branch. The
 * object is left empty when the text is not JSON or has no "results" key. onSuccess passes it to
 * an OnGameUpgradationServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.GameUpgradationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGamesUpgradationService extends GetResponseService {

	public GetGamesUpgradationService(Context context) {
		super(context);
	}

	@Override
	protected TaskGetResponseUrl getTaskGetResponseUrl(final String url) {
		// Builds the request task with an extra true argument; TaskGetResponseUrl decides what
		// that flag changes.
		return new TaskGetResponseUrl(url, true);
	}

	@Override
	public void parseResponse(String responseString) {

		GameUpgradationInfo gameUpgradationInfo = new GameUpgradationInfo();

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsonObject == null) {
			mResponse = gameUpgradationInfo;
		} else {
			if (!jsonObject.has("results")) {
				mResponse = gameUpgradationInfo;
			} else {
				gameUpgradationInfo.games = parseGamesList(jsonObject, "results", false);
				mResponse = gameUpgradationInfo;
			}
		}
	}

	@Override
	public void onSuccess() {
		((OnGameUpgradationServiceListener) mListener).onSuccess((GameUpgradationInfo) mResponse);
	}

	public static interface OnGameUpgradationServiceListener extends IResponseServiceListener {
		void onSuccess(GameUpgradationInfo gameInfo);
	}
}
