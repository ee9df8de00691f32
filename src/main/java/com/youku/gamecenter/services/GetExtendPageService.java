/*
 * Builds an ExtendPageInfo from an extended page response. It holds an optional slide list from
 * "scollers", the page count, the game list and an optional sort type. Optional parts are filled
 * only when their key is present, so absent keys leave the object's defaults. If the string is not
 * valid JSON, mResponse is left unchanged.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.ExtendPageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetExtendPageService extends GetResponseService {

	public GetExtendPageService(Context context) {
		super(context);
	}

	public interface OnExtendPageServiceListener extends
			IResponseServiceListener {
		void onSuccess(ExtendPageInfo info);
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

	/**
	 * Slides are parsed only when the key exists and holds an array. They go through the
	 * four-argument parseGamesList overload with true and "extent_fragment".
	 */
	private void parseSlidesInfo(ExtendPageInfo pageInfo, JSONObject jsonObject) {
		final String scollers = "scollers";
		if (jsonObject.has(scollers)) {
			if (jsonObject.optJSONArray(scollers) != null) {
				pageInfo.slides = parseGamesList(jsonObject, scollers, true,
						"extent_fragment");
			}
		}
	}

	private void parseSortType(ExtendPageInfo pageInfo, JSONObject jsonObject) {
		String sort_type = "sort_type";
		if (jsonObject.has(sort_type)) {
			pageInfo.sort_type = jsonObject.optString("sort_type");
		}
	}

	@Override
	public void onSuccess() {
		((OnExtendPageServiceListener) mListener)
				.onSuccess((ExtendPageInfo) mResponse);
	}

	@Override
	public void parseResponse(String jsonString) {
		JSONObject jsonObject = getJsonObjectFromString(jsonString);
		if (jsonObject == null) {
			Logger.d("PlayFlow",
					this.getClass().getSimpleName()
							+ ": jsonObject is null! json name=" + jsonString);
			return;
		}
		ExtendPageInfo extendPageInfo = new ExtendPageInfo();
		parseSlidesInfo(extendPageInfo, jsonObject);
		// page_count and games are read without a key check, so the value used when they are
		// absent comes from the inherited helpers.
		extendPageInfo.page_count = parseIntValue(jsonObject, "page_count");
		extendPageInfo.games = parseGamesList(jsonObject, "games");
		parseSortType(extendPageInfo, jsonObject);
		mResponse = extendPageInfo;
	}
}
