/*
 * Fetches one game's details. parseResponse reads the object under the info key and converts it
 * with the inherited parseGameInfo into a GameInfo held in mResponse. onSuccess passes that
 * GameInfo to an OnSimpleGameInfoServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSimpleGameInfoService extends GetResponseService {

    public GetSimpleGameInfoService(Context context) {
        super(context);
    }

    @Override
    public void parseResponse(String jsonstr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonstr);
            jsonObject = jsonObject.getJSONObject("info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jsonObject is still null only when the body itself is not valid JSON, and in that case
        // nothing is stored in mResponse.
        if (jsonObject == null) {
            return;
        }

        if (jsonObject == null) {
            Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name=" + jsonstr);
            return;
        } 
        mResponse = parseGameInfo(jsonObject);
    }


    public interface OnSimpleGameInfoServiceListener extends IResponseServiceListener {
        public void onSuccess(GameInfo gameInfo);
    }
    
    /**
     * The cast requires mListener to implement OnSimpleGameInfoServiceListener.
     */
    @Override
    public void onSuccess() {
        ((OnSimpleGameInfoServiceListener) mListener).onSuccess((GameInfo) mResponse);
    }
}
