/*
 * Keeps one album's episode list in static fields, fetched over HTTP by album id with a requested
 * episode count, and delivers it to up to three IseriesShareData listener slots. getSeriesData
 * starts a fetch when nothing is cached or the album has changed. Otherwise it re-delivers the
 * cached list only to the slot named by its type. SeriesCallback stores a parsed reply and
 * notifies every slot, while failures go through notifyDataFail, which also clears the request so
 * that a later call can retry. clear() empties and drops the list, cancels the request,
 * unregisters all listeners and marks replies still in flight to be ignored.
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

public class DetailSeriesShareData {
	private static IseriesShareData seriesGetData;
	private static IseriesShareData cacheGetData;
	private static IseriesShareData fullscreenGetData;
	private static IHttpRequest httpRequest;
	private static DetailSeris detailseris;
	private static boolean isClear = false;
	private static String albumID;
	
	public static void clear() {
	    
		Logger.d("DetailSeriesShareData","clear");
		if(detailseris != null) {
			detailseris.datalist.clear();
			detailseris.langlist.clear();
			detailseris = null;
		}
		if(httpRequest != null)
			httpRequest.cancel();
		isClear = true;
		albumID = null;
		httpRequest = null;
		seriesGetData = null;
		cacheGetData = null;
		fullscreenGetData = null;
	}

	private static void fetchData(int serisCount,String albumid) {
	    
		Logger.d("DetailSeriesShareData","fetchData albumid = " + albumid);
		
		httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(TudouURLContainer
				.getVideoListURLV4(albumid, 1, serisCount), true);
		httpRequest.request(httpIntent, new SeriesCallback(albumid, serisCount));
	}
	
	/**
	 * Returns the shared list itself, not a clone; clear() empties its datalist and langlist, so a
	 * caller still holding it sees them emptied.
	 */
	public static DetailSeris getDetailseris() {
        return detailseris;
    }

    public static void getSeriesData(String albumid, int serisCount,int type){
		synchronized (DetailSeriesShareData.class) {
		    
			Logger.d("DetailSeriesShareData","getSeriesData");
			
			if(albumid == null)
				return;
			isClear = false;
			
			if(detailseris == null){
				// When nothing is cached and a request is in flight, the call does nothing, even
				// for another album, and albumID keeps the pending album.
				if(httpRequest == null){
					albumID = albumid;
					fetchData(serisCount,albumid);
				}
			}else if(!albumid.equals(albumID)){
				albumID = albumid; 
				fetchData(serisCount,albumid);
			}else{
			    notifyDataSuccess(type);
			}
		}
	}
	
	private static void notifyDataFail(String errorStr){
	    
		Logger.d("DetailSeriesShareData","notifyDataFail");
		
		httpRequest = null;
		if(seriesGetData != null)
			seriesGetData.onFail(errorStr);
		if(cacheGetData != null)
			cacheGetData.onFail(errorStr);
		if(fullscreenGetData != null)
			fullscreenGetData.onFail(errorStr);
	}
	
	private static void notifyDataSuccess(){
	    
	    Logger.d("test2", "DetailSeriesShareData notifyDataSuccess albumid = " + albumID);
		
		if(seriesGetData != null){
			seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
		if(cacheGetData != null){
			cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
		if(fullscreenGetData != null){
			fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
		}
	}
	
	/**
	 * type selects one slot: 0 the series listener, 1 the cache listener and 2 the full-screen
	 * listener, while any other value notifies nobody. For example, type 1 with a list cached
	 * calls only cacheGetData.onSuccess.
	 */
	private static void notifyDataSuccess(int type){
        
        Logger.d("test2", "DetailSeriesShareData notifyDataSuccess");
        
        if(seriesGetData != null && type == 0){
            seriesGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if(cacheGetData != null && type == 1){
            cacheGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
        if(fullscreenGetData != null && type == 2){
            fullscreenGetData.onSuccess(DetailSeris.cloneSeris(detailseris));
        }
    }
	
	public static void setSerisInterface(IseriesShareData callback){
		seriesGetData = callback;
	}
	
	public static void setCacheSerisInterface(IseriesShareData callback){
		cacheGetData = callback;
	}
	
	public static void setfullSerisInterface(IseriesShareData callback){
		fullscreenGetData = callback;
	}
	
	/**
	 * Told the episodes of the album: getSeriesData with them, or with null when they could not be
	 * had; getDifferentSeriesData when another album's episodes replace them.
	 */
	public static abstract class IseriesShareData {
		public abstract void getSeriesData(DetailSeris detailSeris);

		public abstract void getDifferentSeriesData(DetailSeris detailSeris);

		public void onSuccess(DetailSeris detailSeris) {
			getSeriesData(detailSeris);
		}

		/**
		 * The error string is not passed on, so a listener sees a failure as getSeriesData(null)
		 * unless it overrides onFail.
		 */
		public void onFail(String error) {
			getSeriesData(null);
		}
	}

	/** Reads the album's episode list and hands it to the listeners, unless cleared or replaced meanwhile. */
	private static class SeriesCallback extends JsonCallback {
		private final String albumid;
		private final int serisCount;

		SeriesCallback(String albumid, int serisCount) {
			this.albumid = albumid;
			this.serisCount = serisCount;
		}

		@Override
		protected void onSuccess(JSONObject jsonObject) {
			if (isClear || !albumid.equals(albumID)) {
				return;
			}
			if (jsonObject == null) {
				notifyDataFail(PlayerErrorCode.ERROR_NETWORK);
				return;
			}
			try {
				// The list is stored before notifying, so a later getSeriesData call for the same
				// album re-delivers it without fetching.
				detailseris = DetailSeris.parseDetail(jsonObject);
				if (detailseris == null) {
					notifyDataFail(PlayerErrorCode.ERROR_NETWORK);
				} else {
					httpRequest = null;
					notifyDataSuccess();
				}
			} catch (JSONException e) {
				notifyDataFail(PlayerErrorCode.ERROR_JSONPARSE);
			}
		}

		@Override
		protected void onFailure() {
			// After clear() albumID is null, so this check also drops a failure that arrives then.
			if (!albumid.equals(albumID)) {
				return;
			}
			notifyDataFail(PlayerErrorCode.ERROR_NETWORK);
		}
	}

}
