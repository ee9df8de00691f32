/*
 * Keeps one playlist's episode list in static fields, fetches it over HTTP by playlist code, and
 * hands a separate cloneSeris result to each of up to three registered listeners. getSeriesData
 * either starts a fetch, replaces the fetch when the code changes, or re-delivers the cached list.
 * PlaylistCallback parses the reply and then calls notifyDataSuccess or notifyDataFail. clear()
 * drops the list, cancels the request and unregisters every listener; it also sets isClear so that
 * a reply still in flight is ignored.
 */
package com.eltevel.detail;

import org.json.JSONException;
import org.json.JSONObject;

import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.vo.DetailSeris;

public class DetailPlaylistShareData {
	private static DetailSeriesShareData.IseriesShareData seriesGetData;
	private static DetailSeriesShareData.IseriesShareData cacheGetData;
	private static DetailSeriesShareData.IseriesShareData fullscreenGetData;
	private static IHttpRequest httpRequest;
	private static DetailSeris detailseris;
	/**
	 * Set by clear() and reset by getSeriesData; PlaylistCallback.onSuccess discards any reply
	 * that arrives while it is true.
	 */
	private static boolean isClear = false;
	private static String playlistCode;
	
	public static void clear() {
		if(detailseris != null) {
			detailseris.datalist.clear();
			detailseris.langlist.clear();
			detailseris = null;
		}
		if(httpRequest != null)
			httpRequest.cancel();
		isClear = true;
		playlistCode = null;
		httpRequest = null;
		seriesGetData = null;
		cacheGetData = null;
		fullscreenGetData = null;
	}

	/**
	 * playlistCode must be set before this runs, because the new PlaylistCallback captures it as
	 * the code its reply belongs to.
	 */
	private static void fetchData() {
		httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer
				.getVideoListUGCURLV4(playlistCode), true);
		httpRequest.request(httpIntent, new PlaylistCallback());
	}
	
	public static void getSeriesData(String code){
		synchronized (DetailPlaylistShareData.class) {
			if(code == null)
				return;
			isClear = false;
			// When nothing is cached and a request is already in flight, nothing is started, even
			// for a different code, and the pending reply decides what the listeners get.
			if(detailseris == null){
				if(httpRequest == null){
					playlistCode = code;
					fetchData();
				}
			}else if(!playlistCode.equals(code)){
				if(httpRequest != null)
					httpRequest.cancel();
				playlistCode = code;
				fetchData();
			}else{
				Logger.d("test2","DetailSeriesShareData getSeriesData notifyDataSuccess");
				notifyDataSuccess();
			}
		}
	}
	
	private static void notifyDataFail(String errorStr){
		// Clearing the request lets the next getSeriesData call, when nothing is cached, start a
		// new fetch.
		httpRequest = null;
		if(seriesGetData != null)
			seriesGetData.onFail(errorStr);
		if(cacheGetData != null)
			cacheGetData.onFail(errorStr);
		if(fullscreenGetData != null)
			fullscreenGetData.onFail(errorStr);
	}
	
	private static void notifyDataSuccess(){
		if(seriesGetData != null){
			Logger.d("test2","DetailSeriesShareData seriesGetData notifyDataSuccess");
			seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
		if(cacheGetData != null){
			Logger.d("test2","DetailSeriesShareData cacheGetData notifyDataSuccess");
			cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
		if(fullscreenGetData != null){
			Logger.d("test2","DetailSeriesShareData fullscreenGetData notifyDataSuccess");
			fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
	}
	
	public static void setSerisInterface(DetailSeriesShareData.IseriesShareData callback){
		seriesGetData = callback;
	}
	
	public static void setCacheSerisInterface(DetailSeriesShareData.IseriesShareData callback){
		cacheGetData = callback;
	}
	
	public static void setfullSerisInterface(DetailSeriesShareData.IseriesShareData callback){
		fullscreenGetData = callback;
	}
	
	private static class PlaylistCallback extends JsonCallback {
		private final String requestCode = playlistCode;

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			if (isClear || !requestCode.equals(playlistCode)) {
				return;
			}
			if (jsonObject == null) {
				notifyDataFail(PlayerErrorCode.ERROR_NETWORK);
				return;
			}
			try {
				// The list is stored before the listeners are told, so a later getSeriesData call
				// with the same code re-delivers it without fetching.
				detailseris = DetailSeris.parseDetail(jsonObject);
				if (detailseris == null) {
					notifyDataFail(PlayerErrorCode.ERROR_NETWORK);
				} else {
					notifyDataSuccess();
				}
			} catch (JSONException e) {
				notifyDataFail(PlayerErrorCode.ERROR_JSONPARSE);
			}
		}

		@Override
		protected void onFailure() {
			// After clear() playlistCode is null, so equals fails and a failure that arrives then
			// is dropped here.
			if (!requestCode.equals(playlistCode)) {
				return;
			}
			notifyDataFail(PlayerErrorCode.ERROR_JSONPARSE);
		}
	}
}
