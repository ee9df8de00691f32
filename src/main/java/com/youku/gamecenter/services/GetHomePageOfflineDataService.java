/*
 * Loads the cached home-page JSON through the base offline service and saves new pages into the
 * same file, merging them. parseOfflineData turns the loaded text into a HomePageInfo, or null,
 * and onLoadOfflineDataFinish hands it to an onLoadHomePageOfflineDataListener. Saving goes
 * through TaskHandleOfflineData with this object as the save listener, and its callback runs the
 * static save.
 */
package com.youku.gamecenter.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.HomePageInfo;
import com.youku.gamecenter.util.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本地文件中加载离线数据
 */
public class GetHomePageOfflineDataService extends GetOfflineDataService implements
		TaskHandleOfflineData.onHandleSaveStringListener {

	public GetHomePageOfflineDataService(Context context) {
		super(context);
	}

	public interface onLoadHomePageOfflineDataListener extends IOfflineServiceListener {
		void onLoadOfflineDataFinish(HomePageInfo homePageInfo);
	}

	@Override
	public void onLoadOfflineDataFinish() {
		((onLoadHomePageOfflineDataListener) mOfflienServiceListener)
				.onLoadOfflineDataFinish((HomePageInfo) mResponse);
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

	@Override
	public void parseOfflineData(String offlineDataString) {
		
		JSONObject jsonObject = getJsonObjectFromString(offlineDataString);
		
		if(jsonObject == null){
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name="
					+ offlineDataString);

			mResponse = null;
		}else{
			mResponse = getHomePageInfo(jsonObject);
		}
	}

	public void saveStringToTxt(final String dataFileName,
      		final String writeString) {
		// Registers this object as the listener, whose onHandleSaveData runs save.
		super.saveStringToTxt(dataFileName, writeString, this);
	}
	
	@Override
	public void onHandleSaveData(Context mContext, String dataFileName, String dataString)  {
		save(mContext, dataFileName, dataString);
	}
	
	public static void save(Context mContext, String dataFileName, String dataString) {
		// The class lock serializes reading, merging and writing the file and its end-page
		// counter, so two saves in this process can't interleave.
		synchronized (GetHomePageOfflineDataService.class) {
			
			final String oldDataString = FileUtils.loadOfflineDataFile(mContext, dataFileName);
			
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("offlineData", Context.MODE_PRIVATE);
			
			int offlineDataEndPage = sharedPreferences.getInt("home_page_offline_data_end_page", 0);
			
			try {
				JSONObject newDataJSONObject = new JSONObject(dataString);
				// An empty cache, or a payload with "tabs", starts over: the file is replaced and
				// the counter is reset to 1. Any other payload counts as a further page, so its
				// "boxes" are appended to the stored ones and the counter goes up, for example
				// from 2 to 3.
				if(TextUtils.isEmpty(oldDataString) || newDataJSONObject.has("tabs")){
					sharedPreferences.edit().putInt("home_page_offline_data_end_page", 1).apply();
					FileUtils.saveOfflineDataFile(mContext, dataFileName, dataString);
				}else{
					JSONObject oldDataJSONObject = new JSONObject(oldDataString);
					JSONArray oldJsonArray = oldDataJSONObject.getJSONArray("boxes");
					JSONArray newJsonArray = newDataJSONObject.getJSONArray("boxes");
					for (int i = 0; i < newJsonArray.length(); i++) {
						oldJsonArray.put(newJsonArray.getJSONObject(i));
					}
					
					sharedPreferences.edit().putInt("home_page_offline_data_end_page", offlineDataEndPage + 1).apply();
					FileUtils.saveOfflineDataFile(mContext, dataFileName, oldDataJSONObject.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}
