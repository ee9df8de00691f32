/*
 * Parses a single-video response. The text is turned into a JSON object, its "results" object is
 * read, and five fields are copied into a GameVideoInfo stored in mResponse. onSuccess casts
 * mListener to OnGameVideoServiceListener and passes that stored object, so the listener must
 * implement that interface. Each helper returns null on a JSON error, and parseResponse stops at
 * the first null.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.GameVideoInfo;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGameVideoService extends GetResponseService {
	
	public GetGameVideoService(Context context) {
		super(context);
	}

	private JSONObject getJsonObjectFromString(String responseStr){
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(responseStr);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;	
	}
	
	private JSONObject getResultsJsonObject(JSONObject jsonObject){
		JSONObject jsonObjectResults = null;
		
		try {
			// getJSONObject throws when "results" is missing or is not an object, and that case is
			// turned into a null return.
			jsonObjectResults = jsonObject.getJSONObject("results");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObjectResults;
	}
	
	private IResponseable parseGameVideoInfo(JSONObject jsonObjectResults){
		GameVideoInfo gameVideoInfo = new GameVideoInfo();
		
		gameVideoInfo.videoid = parseValue(jsonObjectResults, "videoid");
		// The duration is read as an integer and passed through CommonUtils.formatTimeForHistory,
		// so the field holds the formatted result, not the raw number.
		gameVideoInfo.duration = CommonUtils.formatTimeForHistory(parseIntValue(jsonObjectResults, "duration"));
		gameVideoInfo.pubdate = parseValue(jsonObjectResults, "pubdate");
		gameVideoInfo.img_hd = parseValue(jsonObjectResults, "img_hd");
		gameVideoInfo.title = parseValue(jsonObjectResults, "title");
		
		return gameVideoInfo;
	}
	
	@Override
	public void parseResponse(String responseString) {
		JSONObject jsonObject = getJsonObjectFromString(responseString);
		if (jsonObject != null) {
			JSONObject jsonObjectResults = getResultsJsonObject(jsonObject);
			if (jsonObjectResults != null) {
				mResponse = parseGameVideoInfo(jsonObjectResults);
			}
		}
	}

	@Override
	public void onSuccess() {
		((OnGameVideoServiceListener) mListener).onSuccess((GameVideoInfo) mResponse);
	}

	public interface OnGameVideoServiceListener  extends IResponseServiceListener {
		
		void onSuccess(GameVideoInfo gameVideoInfo);
	}
}
