package com.eltevel.service.playhistory;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.vo.UserBean;

import java.util.ArrayList;

/**
 * The play history: what was played is kept in the local table; a signed-in user's history also
 * comes from the server, first from its cached answer (when isGetCache is set) and then fresh.
 */
public class PlayhistoryManagerImp {

	private static final String TAG = "PlayhistoryManagerImp";
	private static PlayhistoryManagerImp instance;

	/** Read the server's cached answer once, before asking the server. */
	public boolean isGetCache;

	/** The callbacks under this manager's name. */
	public interface PlayHistoryCallBack extends com.eltevel.service.playhistory.PlayHistoryCallBack {
	}

	public static synchronized PlayhistoryManagerImp getInstance() {
		if (instance == null) {
			instance = new PlayhistoryManagerImp();
		}
		return instance;
	}

	/** Keeps one played video (times in seconds) in the local history. */
	public static void addToPlayHistory(String vid, int playTime, String title, String imgurl, String showid,
			int duration, int stage, int videoHome, boolean isTrailer, String playListCode) {
		SQLiteManagerTudou.addToPlayHistory(vid, playTime, title, imgurl, showid, duration, stage, videoHome,
				isTrailer, playListCode);
	}

	/** The local history, then for a signed-in user the cached and the server's page. */
	public void getPlayHistory(final int page, final int pageSize, final PlayHistoryCallBack callBack) {
		ArrayList<HistoryVideo> local;
		try {
			local = HistoryVideo.parseLocalPlayHistory(SQLiteManagerTudou.getLocalPlayHistory());
		} catch (Exception e) {
			callBack.onLoadLocalDataFailed(String.valueOf(e.getMessage()));
			local = null;
		}
		if (local != null) {
			callBack.onLoadLocalDataSuccess(page, local);
		}
		if (!UserBean.getInstance().isLogin()) {
			return;
		}
		String url = TudouURLContainer.getPlayHistoryUrl(page, pageSize, 0);
		if (isGetCache) {
			isGetCache = false;
			getCacheData(page, url, callBack);
		}
		if (!Util.hasInternet()) {
			callBack.onLoadServerDataFailed("no internet");
			return;
		}
		YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url, true),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager request) {
						try {
							HistoryVideoResult result = request.getDoParser().getRetobj();
							callBack.onLoadServerDataSuccess(page, result.multiPageResult.results);
						} catch (Exception e) {
							callBack.onLoadServerDataFailed(String.valueOf(e.getMessage()));
						}
					}

					@Override
					public void onFailed(String failReason) {
						callBack.onLoadServerDataFailed(failReason);
					}
				});
	}

	private void getCacheData(final int page, String url, final PlayHistoryCallBack callBack) {
		String key = TudouApi.formatURL(url, true);
		if (Youku.getPreference(key, null) == null) {
			callBack.onLoadCacheDataFailed("no cache");
			return;
		}
		try {
			HistoryVideoResult result = HttpRequestManager.parse(
					TudouApi.readUrlCacheFromLocal(key), new HistoryVideoResult());
			callBack.onLoadCacheDataSuccess(page, result.multiPageResult.results);
		} catch (Exception e) {
			Logger.e(TAG, "cache history", e);
			callBack.onLoadCacheDataFailed(String.valueOf(e.getMessage()));
		}
	}
}
