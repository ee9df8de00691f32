/*
 * Fetches the recommended games shown on the search page. parseResponse turns the server JSON into
 * a SearchPageRecommendInfo and stores it in the inherited mResponse. onSuccess later hands that
 * object to the listener, which must implement OnSearchPageRecommendServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.youku.gamecenter.data.SearchPageRecommendInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取搜索界面的推荐游戏.
 */
public class GetSearchPageRecommendService extends GetResponseService {


    public GetSearchPageRecommendService(Context context) {
        super(context);
    }

    @Override
    public void parseResponse(String jsonStr) {
        SearchPageRecommendInfo info = new SearchPageRecommendInfo();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If the body is malformed JSON or has no games key, the method returns early and leaves
        // mResponse as it was.
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.has("games")) {
            return;
        }

        info.games = parseGamesList(jsonObject, "games", false);
        mResponse = info;

    }

    public interface OnSearchPageRecommendServiceListener extends IResponseServiceListener {
        public void onSuccess(SearchPageRecommendInfo info);
    }

    @Override
    public void onSuccess() {
        ((OnSearchPageRecommendServiceListener) mListener).onSuccess((SearchPageRecommendInfo) mResponse);
    }
}
