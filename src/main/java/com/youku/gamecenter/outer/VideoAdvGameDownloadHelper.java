/*
 * Keeps one process-wide helper that turns a game-info URL into a download of that game. A caller
 * may prefetch with loadAdvGameInfo(url): the "u" query value is parsed as the game id, the simple
 * game-info service is queried, and the result is cached in mGameInfo. startDownloadGame then acts
 * on the cached info at once, or fetches it with isLastRequest set so that the download runs
 * inside the success callback. Only one GameInfo is cached, so fetching a different id replaces
 * it.
 */
package com.youku.gamecenter.outer;

import android.content.Context;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.GetSimpleGameInfoService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.ClickActionUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoAdvGameDownloadHelper {

	private Context mContext;
	private static VideoAdvGameDownloadHelper sInstance = null;

	private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();

	/**
	 * The last game info fetched successfully, matched by id ignoring case in hasThisGameInfo, and
	 * emptied by a failed fetch for an id it does not match.
	 */
	private GameInfo mGameInfo = null;

	/**
	 * Set by each startDownloadGame call and read when the async success path fires, so the newest
	 * call's values are the ones used.
	 */
	private String[] mStartTrack = null;
	private String[] mEndTrack = null;

	private boolean hasThisGameInfo(String gameId) {
		if (TextUtils.isEmpty(gameId)) {
			Logger.e("VideoAdGameDownloadHelper---->",
					"the gameId is null!!!");
			return false;
		}

		if (mGameInfo != null && gameId.equalsIgnoreCase(mGameInfo.id)) {
			Logger.d("VideoAdGameDownloadHelper---->",
					"already get this gameInfo, " + "gameId = " + mGameInfo.id
							+ "packageName = " + mGameInfo.packagename
							+ "downloadUrl = " + mGameInfo.download_link);
			return true;
		}

		return false;
	}

	private VideoAdvGameDownloadHelper(Context context) {
		mContext = context.getApplicationContext();
		// Registers the model's receiver and activity hook before loading local packages; this
		// happens once per process because only getInstance builds the object.
		registerListeners();
		mGameCenterModel.loadLocalPackages(mContext);
	}

	/**
	 * The class lock makes concurrent first calls build a single instance; the first caller's
	 * context is kept and later ones are ignored.
	 */
	public static VideoAdvGameDownloadHelper getInstance(Context ctx) {
		synchronized (VideoAdvGameDownloadHelper.class) {
			if (null == sInstance) {
				sInstance = new VideoAdvGameDownloadHelper(ctx);
			}
		}
		return sInstance;
	}

	private void loadAdvGameInfo(final String gameId,
			final boolean isLastRequest) {
		if (TextUtils.isEmpty(gameId)) {
			Logger.e("VideoAdGameDownloadHelper---->",
					"loadAdvGameInfo ---> " + "the gameId is null!!!");
			return;
		}

		// A last request skips the cache and always fetches again, because its download is started
		// only from the callback.
		if (!isLastRequest && hasThisGameInfo(gameId)) {
			Logger.d(
					"VideoAdGameDownloadHelper---->",
					"not lastRequest!!! loadAdvGameInfo ---> "
							+ "already get this gameInfo, " + "gameId = "
							+ mGameInfo.id + "packageName = "
							+ mGameInfo.packagename + "downloadUrl = "
							+ mGameInfo.download_link);
			return;
		}

		String gameInfoUrl = URLContainer.getSimpleGameInfoUrl(gameId);
		GetSimpleGameInfoService gameInfoService = new GetSimpleGameInfoService(mContext);

		Logger.d("VideoAdGameDownloadHelper---->", "loadAdvGameInfo ---> "
				+ "start load gameInfo, " + "gameId = " + gameId);
		gameInfoService.fetchResponse(gameInfoUrl,
				new GetSimpleGameInfoService.OnSimpleGameInfoServiceListener() {

					@Override
					public void onSuccess(final GameInfo gameInfo) {
						Logger.d("VideoAdGameDownloadHelper---->",
								"loadAdvGameInfo ---> " + "isLastRequest="
										+ (isLastRequest ? "true" : "false")
										+ " get gameInfo success, "
										+ "gameId = " + gameInfo.id
										+ " packageName = "
										+ gameInfo.packagename
										+ " downloadUrl = "
										+ gameInfo.download_link);
						
						if (isLastRequest) {
							Logger.d("VideoAdGameDownloadHelper---->",
									"start download game, " + "gameId = "
											+ gameInfo.id + " packageName = "
											+ gameInfo.packagename
											+ " downloadUrl = "
											+ gameInfo.download_link);
							
							ClickActionUtils
									.handleAdvDialogOKAction(mContext,
											gameInfo,
											"48", mStartTrack, mEndTrack);
						}
						// Cached after any download starts, so a later startDownloadGame for the
						// same id acts on it directly.
						mGameInfo = gameInfo;
					}

					@Override
					public void onFailed(
							GetResponseService.FailedInfo failedInfo) {
						// A failure keeps a cache entry that matches this id and empties the cache
						// otherwise; on a last request no download starts.
						if (!hasThisGameInfo(gameId)) {
							mGameInfo = null;
							Logger.d(
									"VideoAdGameDownloadHelper---->",
									"loadAdvGameInfo ---> "
											+ "get gameInfo failed!");
						}
					}

				});
	}

	private String parseGameId(String gameInfoUrl) {
		// the game id is the value of the "u" query parameter
		String gameId = "";
		try {
			// The lookbehind needs 'u=' right after '?' or '&' (the class also admits '|'), then
			// takes characters up to the next '&': "...?a=1&u=123&b=2" yields "123". With no match
			// the result is empty, which loadAdvGameInfo rejects.
			String regex = "(?<=([\\?|\\&]u\\=))[^\\&]*";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(gameInfoUrl);
			if (matcher.find()) {
				gameId = matcher.group();
			}
		} catch (Exception e) {
			Logger.e("VideoAdGameDownloadHelper",
					"parse gameId error!!!");
			e.printStackTrace();
		}
		return gameId;
	}

	private void registerListeners() {
		mGameCenterModel.registerReceiver(mContext);
		mGameCenterModel.handleActivityCreated();
	}

	public void loadAdvGameInfo(String gameInfoUrl) {
		String gameId = parseGameId(gameInfoUrl);
		loadAdvGameInfo(gameId, false);
	}

	public void startDownloadGame(String gameInfoUrl, String[] startTrack, String[] endTrack) {
		mStartTrack = startTrack;
		mEndTrack = endTrack;
		
		String gameId = parseGameId(gameInfoUrl);
		if (hasThisGameInfo(gameId)) {
			Logger.d("VideoAdGameDownloadHelper---->",
					"start download game, " + "gameId = " + mGameInfo.id
							+ " packageName = " + mGameInfo.packagename
							+ " downloadUrl = " + mGameInfo.download_link);
			ClickActionUtils.handleAdvDialogOKAction(mContext, mGameInfo,
					"48", mStartTrack, mEndTrack);
		} else {
			loadAdvGameInfo(gameId, true);
		}
	}

}
