package com.eltevel.service.favourite;

import com.eltevel.detail.IFavritesCb;
import com.youku.data.SQLiteManagerTudou;
import com.youku.phone.detail.plugin.fullscreen.FavouriteVideoListnener;
import com.youku.vo.FavouriteVideo;

/**
 * The favourite videos, kept in the local favourite table. Each call answers through its listener
 * before it returns.
 */
public class FavouriteVedioManager {

	public static final int FAV_RESULT_CODE_FAV_LOCAL_SUCCESS = 1;
	public static final int FAV_RESULT_CODE_FAV_FAILURE_LOCAL = 2;
	public static final int DEL_RESULT_CODE_DEL_LOCAL_SUCCESS = 3;
	public static final int DEL_RESULT_CODE_DEL_FAILURE_LOCAL = 4;

	private static FavouriteVedioManager instance;

	/** Told how adding a favourite ended, with the video's id. */
	public interface FavorListener {
		void callback(int FAV_RESULT_CODE, Object obj);
	}

	public static synchronized FavouriteVedioManager getInstance() {
		if (instance == null) {
			instance = new FavouriteVedioManager();
		}
		return instance;
	}

	/** Adds a video; one that is a favourite already fails, and stays as it was. */
	public void addToFavrite(String vid, String title, String titlePic, String videoWebUrl, FavorListener listener) {
		FavouriteVideo video = new FavouriteVideo();
		video.itemCode = vid;
		video.title = title;
		video.picUrl_16_9 = titlePic;
		boolean ok = SQLiteManagerTudou.addToFavoriteVedio(video);
		if (listener != null) {
			listener.callback(ok ? FAV_RESULT_CODE_FAV_LOCAL_SUCCESS : FAV_RESULT_CODE_FAV_FAILURE_LOCAL, vid);
		}
	}

	/** Removes a video (the playlist code is not used for videos). */
	public void deleteFavrite(String playlistCode, String vid, FavouriteVideoListnener listener) {
		boolean ok = SQLiteManagerTudou.isFavoriteVedio(vid);
		if (ok) {
			SQLiteManagerTudou.deleteFavoriteVedio(vid);
			ok = !SQLiteManagerTudou.isFavoriteVedio(vid);
		}
		if (listener != null) {
			listener.callback(vid, ok ? DEL_RESULT_CODE_DEL_LOCAL_SUCCESS : DEL_RESULT_CODE_DEL_FAILURE_LOCAL);
		}
	}

	public void isFavrite(String vid, IFavritesCb callback) {
		callback.fetchFavriteResult("0", SQLiteManagerTudou.isFavoriteVedio(vid));
	}
}
