/*
 * Parses the home-page dialog payload, which has an "id" and an "apps" array. Each object element
 * of "apps" becomes a HomePageDialogItemInfo with an optional nested game, an image, op_type,
 * recommendation words and an H5 url. parseResponse builds the HomePageDialogInfo through
 * parseHomePageDialogInfo and parseRecommendInfo, stores it in mResponse, and onSuccess hands it
 * to an OnHomePageDialogServiceListener. Text that is not JSON returns early without touching
 * mResponse.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.HomePageDialogInfo;
import com.youku.gamecenter.data.IResponseable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomePageDialogService extends GetResponseService {

	public GetHomePageDialogService(Context context) {
		super(context);
	}
	
	/**
	 * This overload looks up a nested object by key and forwards it to the single-argument
	 * parseGameInfo. It returns null when the parent object is null, the key is absent, or the
	 * value under the key is not a JSON object.
	 */
	private GameInfo parseGameInfo(JSONObject jsonObject, String key) {
		
		GameInfo gameInfo = null;
		
		if (jsonObject != null) {
			if (jsonObject.has(key)) {
				JSONObject itemJsonObjectDetail = jsonObject.optJSONObject(key);
				if (itemJsonObjectDetail != null) {
					gameInfo = parseGameInfo(itemJsonObjectDetail);
				}
			}
		}
		return gameInfo;
	}

	private IResponseable parseHomePageDialogInfo(JSONObject jsonObject){
		
		HomePageDialogInfo homePageDialogInfo = new HomePageDialogInfo();
		
		parseRecommendInfo(jsonObject, homePageDialogInfo);
		
		return homePageDialogInfo;
	}
	
	private void parseRecommendInfo(JSONObject jsonObject,
			HomePageDialogInfo homepagedialogInfo) {
		homepagedialogInfo.id = parseValue(jsonObject, "id");
		// Without an "apps" array, the dialog keeps only its id and an empty list.
		if (jsonObject.has("apps")) {
			JSONArray recommendArray = jsonObject.optJSONArray("apps");
			if (recommendArray != null) {
				for (int i = 0; i < recommendArray.length(); i++) {
				
					JSONObject itemJsonObject = recommendArray.optJSONObject(i);
					// Elements that are not JSON objects are skipped, so list positions may not
					// match array indexes.
					if (itemJsonObject == null) {
						continue;
					} else {
						HomePageDialogInfo.HomePageDialogItemInfo homePageDialogItemInfo = new HomePageDialogInfo.HomePageDialogItemInfo();
						// game is null for items without a "detail" object, so code reading the
						// list must allow for that.
						homePageDialogItemInfo.game = parseGameInfo(itemJsonObject, "detail");
						homePageDialogItemInfo.image = parseValue(itemJsonObject, "image");
						homePageDialogItemInfo.op_type = parseIntValue(itemJsonObject, "op_type");
						homePageDialogItemInfo.rec_words = parseValue(itemJsonObject, "rec_words");
						homePageDialogItemInfo.h5_url = parseValue(itemJsonObject, "h5_url");
						homepagedialogInfo.list.add(homePageDialogItemInfo);
					}
				}
			}
		}
	}
	
	@Override
	public void parseResponse(String responseString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseString);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (jsonObject != null) {
			mResponse = parseHomePageDialogInfo(jsonObject);
		}
	}

	@Override
	public void onSuccess() {
		((OnHomePageDialogServiceListener) mListener).onSuccess((HomePageDialogInfo) mResponse);
	}
	

	public interface OnHomePageDialogServiceListener extends IResponseServiceListener {
		
		void onSuccess(HomePageDialogInfo homePageDialogInfo);
	}

}
