/*
 * Parses a list of game videos from one of two JSON layouts, chosen by mIsTudouVideo. The default
 * layout reads the "results" array, while the Tudou layout reads "data" with different field
 * names. Both build a GameVideosInfo whose list holds one GameVideoInfo per array element that is
 * a JSON object. The flag is set through the three-argument fetchResponse and read by
 * parseResponse. onSuccess then casts the stored response and passes it to an
 * OnGameVideosServiceListener.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.GameVideoInfo;
import com.youku.gamecenter.data.GameVideosInfo;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGameVideosService extends GetResponseService {
	
	/**
	 * Selects the parser used by parseResponse. It is false until the three-argument fetchResponse
	 * sets it, and nothing resets it afterwards, so it keeps its last value for later calls.
	 */
	private boolean mIsTudouVideo;

	public GetGameVideosService(Context context) {
		super(context);
		mIsTudouVideo = false;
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
	
	private IResponseable parseGameVideoInfo(JSONObject jsonObject){
		
		GameVideosInfo gameVideosInfo = new GameVideosInfo();
		
		JSONArray dataArray = jsonObject.optJSONArray("results");
		// A missing or non-array "results" is only logged, and an empty GameVideosInfo is still
		// returned.
		if(dataArray == null){
			Logger.e("PlayFlow","parseGameVideoInfo : dataArray == null");
		}else{
			for(int i =0; i < dataArray.length(); i ++){
				JSONObject itemJsonObject = dataArray.optJSONObject(i);
				// Elements that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if(itemJsonObject == null){
					continue;
				}else{
					GameVideoInfo gameVideoInfo = new GameVideoInfo();
					gameVideoInfo.videoid = parseValue(itemJsonObject, "id");
					gameVideoInfo.duration = CommonUtils.formatTimeForHistory(parseIntValue(itemJsonObject, "duration"));
					gameVideoInfo.pubdate = parseValue(itemJsonObject, "pubdate");
					gameVideoInfo.img_hd = parseValue(itemJsonObject, "img_hd");
					gameVideoInfo.title = parseValue(itemJsonObject, "title");
					
					gameVideosInfo.list.add(gameVideoInfo);
				}
			}
		}
		
		return gameVideosInfo;
	}
	
	private IResponseable parseTudouGameVideoInfo(JSONObject jsonObject) {
		
		GameVideosInfo gameVideosInfo = new GameVideosInfo();
		
		JSONArray dataArray = jsonObject.optJSONArray("data");
		// As in the default layout, a missing "data" array yields an empty GameVideosInfo rather
		// than null.
		if(dataArray == null){
			Logger.e("PlayFlow","parseTudouGameVideoInfo : dataArray == null");
		}else{
			for(int i =0; i < dataArray.length(); i ++){
				JSONObject itemJsonObject = dataArray.optJSONObject(i);
				if(itemJsonObject == null){
					continue;
				}else{
					GameVideoInfo gameVideoInfo = new GameVideoInfo();
					gameVideoInfo.videoid = parseValue(itemJsonObject, "itemCode");
					// In this layout the duration comes from "times" and is divided by 1000D
					// before formatting. For example, 90000 is passed on as 90.0.
					gameVideoInfo.duration = CommonUtils.formatTimeForHistory(parseIntValue(itemJsonObject, "times") / 1000D);
					gameVideoInfo.pubdate = parseValue(itemJsonObject, "createTime");
					gameVideoInfo.img_hd = parseValue(itemJsonObject, "bigPicUrl");
					gameVideoInfo.title = parseValue(itemJsonObject, "title");
					
					gameVideosInfo.list.add(gameVideoInfo);
				}
			}
		}
		
		return gameVideosInfo;
	}
	
	public void fetchResponse(String url, IResponseServiceListener listener, boolean isTudouVideo){
		super.fetchResponse(url, listener);
		// The flag stored here is what parseResponse checks to pick between the "data" and
		// "results" layouts.
		mIsTudouVideo = isTudouVideo;
	}

	@Override
	public void parseResponse(String responseString) {
		JSONObject jsonObject = getJsonObjectFromString(responseString);
		if (jsonObject == null) {
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name="
					+ responseString);
		} else {
			if (mIsTudouVideo) {
				mResponse = parseTudouGameVideoInfo(jsonObject);
			} else {
				mResponse = parseGameVideoInfo(jsonObject);
			}
		}
	}

	@Override
	public void onSuccess() {
		((OnGameVideosServiceListener) mListener).onSuccess((GameVideosInfo) mResponse);
	}

	public interface OnGameVideosServiceListener  extends IResponseServiceListener {
		
		void onSuccess(GameVideosInfo gameVideosInfo);
	}


}
