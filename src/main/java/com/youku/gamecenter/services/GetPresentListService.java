/*
 * Parses one page of a present list into PresentListInfo: total, page count, current page and
 * parsed results. onSuccess then delivers the result to an OnPresentListServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.present.PresentListInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPresentListService extends GetResponseService {

	private Context context;

	public interface OnPresentListServiceListener extends IResponseServiceListener {
		void onSuccess(PresentListInfo infos);
	}

	public GetPresentListService(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void parseResponse(String response) {
		PresentListInfo presentListInfo = new PresentListInfo();
		JSONObject jsonObject = getJsonObjectFromString(response);
		// An unparsable body returns before mResponse is assigned.
		if (jsonObject == null) {
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name=" + response);
			return;
		}
		if (jsonObject.has("total")) {
			presentListInfo.total = (jsonObject.optInt("total"));
			// The page count is first derived from total and the page size.
			presentListInfo.setPageCount(parsePageCount(presentListInfo.total, PresentListInfo.pz));
		}
		// Runs after the derived value, so a server-sent "page_count" overrides it.
		if (jsonObject.has("page_count")) {
			presentListInfo.setPageCount(jsonObject.optInt("page_count"));

		}

		if (jsonObject.has("pg"))
			presentListInfo.setPage(jsonObject.optString("pg"));
		// mResponse is set only when "results" exists, so total and page values parsed without
		// results are not published by this call.
		if (jsonObject.has("results")) {
			presentListInfo.addToPresentInfos(parsePresentList(context, jsonObject, "results"));
			mResponse = presentListInfo;
		}
	}

	@Override
	public void onSuccess() {
		((OnPresentListServiceListener) mListener).onSuccess((PresentListInfo) mResponse);
	}

	private int parsePageCount(int total, int pageSize) {
		// Division is done in double so the last partial page counts. For example, total 25 with
		// page size 10 gives 2.5, which rounds up to 3. Total 0 gives 0.
		int counts = (int) Math.ceil((double) total / pageSize);
		return counts;
	}

	private JSONObject getJsonObjectFromString(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}
}
