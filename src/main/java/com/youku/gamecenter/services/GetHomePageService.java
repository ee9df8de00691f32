/*
 * Fetches the home page over the network and parses it with the inherited getHomePageInfo into
 * mResponse for an OnHomePageServiceListener. It also hands the raw response text to
 * GetHomePageOfflineDataService, which writes it to the offline file or merges it in.
 */
package com.youku.gamecenter.services;

import android.content.Context;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.data.HomePageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联网获取数据
 */
public class GetHomePageService extends GetResponseService {

	private Context mContext;

	public GetHomePageService(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * File name used when saving the raw response; loading the cache back requires the same name.
	 */
	public static String HOME_PAGE_OFFLINE_DATA_FILE_NAME = "home_page_offline_data.txt";

	public interface OnHomePageServiceListener extends IResponseServiceListener {

		void onSuccess(HomePageInfo homePageInfo);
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
	public void parseResponse(String responseString) {

		JSONObject jsonObject = getJsonObjectFromString(responseString);
		
		if(jsonObject == null){
			Logger.d("PlayFlow", getClass().getSimpleName() + ": jsonObject is null! json name="
					+ responseString);
		}else{
			mResponse = getHomePageInfo(jsonObject);
			
			//保存首页数据到本地
			GetHomePageOfflineDataService getHomePageOfflineDataService = new GetHomePageOfflineDataService(mContext);
			getHomePageOfflineDataService.saveStringToTxt(HOME_PAGE_OFFLINE_DATA_FILE_NAME, responseString);
		}
	}

	@Override
	public void onSuccess() {
		((OnHomePageServiceListener) mListener).onSuccess((HomePageInfo) mResponse);
	}

	
}
