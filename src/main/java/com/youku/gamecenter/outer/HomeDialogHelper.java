/*
 * Chooses and shows one popup for the game center home page: either a prompt to install a game
 * already downloaded silently, or a server-driven recommendation or activities dialog.
 * preLoadDatas checks the silent-install record first and fetches dialog data only when no silent
 * game qualifies. onSuccess then filters the list, trims it and preloads the poster, which is what
 * sets mShowDialog. checkAndShowHomePageDialog shows the silent dialog if one qualifies, otherwise
 * the fetched dialog when mShowDialog is set, then sends a statistics request and records the
 * dialog id in SharedPreferences so the same id is not shown again.
 */
package com.youku.gamecenter.outer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.HomePageDialogInfo;
import com.youku.gamecenter.data.HomePageDialogInfo.HomePageDialogItemInfo;
import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.services.GetHomePageDialogService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.AppInstallActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.widgets.HomePageDialog;
import com.youku.gamecenter.widgets.SilentGameDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HomeDialogHelper implements HomePageDialog.OnHomePageDialogClickListener , GetHomePageDialogService.OnHomePageDialogServiceListener {
	
	private Context mContext ;
	/**
	 * Set to true only by preLoadPostImage, so the fetched dialog shows only when its first item
	 * has an image. Cleared when a fetch succeeds or fails and after the dialog is shown.
	 */
	private boolean mShowDialog ;
	/**
	 * Null until onSuccess receives a non-null result; its list is shortened in place by
	 * filterDownloadedGames and removeExcessDatas.
	 */
	private HomePageDialogInfo mHomePageDialogInfo ;
	/**
	 * May still be null when the dialog opens; onPostExecute applies it later if mDialog exists by
	 * then.
	 */
	private Drawable mPostImage ;
	private HomePageDialog mDialog ;
	/**
	 * Compared with show_times by equality, so once three showings are recorded the silent dialog
	 * stops.
	 */
	private int MAX_SILENT_GAME_SHOW_TIMES = 3 ;
	
	public HomeDialogHelper(Context context) {
		mContext = context ;
	}
	
	private void downloadGame(GameInfo game) {
		// Position 0 leaves out the locationid parameter, since getStatisticText adds it only for
		// positions above zero.
		String text = getStatisticText(0, game.getGameTags(), game.type);
		DownloadManager.getInstance(mContext).openGameCenter(game.packagename, game.appname, game.download_link, game.getLogo(), game.ver_code, "31", game.id, "download_game", text);
	}
	
	/**
	 * Keeps activities items (op_type 2) whatever their game status, and drops other items whose
	 * game is not STATUS_NEW. Items are collected first and removed in a second loop, because
	 * removing from the list inside the for-each would throw ConcurrentModificationException.
	 */
	private void filterDownloadedGames() {
		List<HomePageDialogItemInfo> ignoredItems = new ArrayList<HomePageDialogItemInfo>();
		for (HomePageDialogItemInfo item : mHomePageDialogInfo.list) {
			if (item.op_type != 2 && item.game.status != GameInfoStatus.STATUS_NEW) {
				ignoredItems.add(item);
			}
		}
		
		for (HomePageDialogItemInfo item : ignoredItems) {
			mHomePageDialogInfo.list.remove(item);
		}
	}
	
	private String getDownloadStr(GameInfo game) {
		String num = game.total_downloads ;
		return mContext.getString(R.string.game_dialog_install_count , num) ;
	}
	
	/**
	 * Returns null when there is no data or the index is past the end of the list, for example
	 * index 2 with only two items left after filtering.
	 */
	private HomePageDialogItemInfo getItemByIndex(int index) {
		HomePageDialogItemInfo item = null ;
		if (mHomePageDialogInfo == null || mHomePageDialogInfo.list == null || index >= mHomePageDialogInfo.list.size()) {
		} else {
			item = mHomePageDialogInfo.list.get(index) ;
		}
		return item ;
	}
	
	/**
	 * op_type 1 maps to download_game; 0 and every other value, including the activities type 2,
	 * map to show_details.
	 */
	private String getOpenTypeByInt(int op_type) {
		String typeStr = "show_details" ;
		switch (op_type) {
		case 1:
			typeStr = "download_game" ;
			break;
		case 0:
			typeStr = "show_details" ;
			break;
		default:
			break;
		}
		return typeStr ;
	}
	
	/**
	 * Builds a query fragment, for example position 2, tags "rpg" and no type give
	 * "&locationid=2&gametag=rpg". Only the game type is URL-encoded.
	 */
	private String getStatisticText(int postion, String tags ,String gameType) {
		String text = "";
		if (postion > 0) {
			text += "&locationid=" + postion ;
		}
		if (!TextUtils.isEmpty(tags)) {
			text += "&gametag=" + tags ;
		}
		if(!TextUtils.isEmpty(gameType)) {
			text += "&gametypename=" + URLContainer.URLEncoder(gameType) ;
		}
		return text ;
	}
	
	/**
	 * Adds the popup id, then the game ids and names of all non-null items joined by commas, for
	 * example ids 7 and 9 give "&gameid=7,9".
	 */
	private String getTrackPara() {
		String text = "" ;
		if (mHomePageDialogInfo == null) {
			return text ;
		}
		
		StringBuffer sb = new StringBuffer ();
		if (!TextUtils.isEmpty(mHomePageDialogInfo.id)) {
			sb.append("&popid=download_" + mHomePageDialogInfo.id);
		}
		
		List<HomePageDialogItemInfo> list = mHomePageDialogInfo.list ;
		if (list == null || list.size() == 0) {
			return sb.toString();
		}
		
		String gameids = "" ;
		String gamenames = "" ;
		for(int i = 0 ; i< list.size() ;i++) {
			HomePageDialogItemInfo item = list.get(i) ;
			if (item == null || item.game == null) {
				continue ;
			}
			String command = ",";
			// The separator is left out only at the last list index.
			if (i == list.size()-1) {
				command = "" ;
			}
			gameids += item.game.id + command ;
			gamenames += item.game.appname + command ;
		}
		
		if (!TextUtils.isEmpty(gameids)) {
			sb.append("&gameid=" + gameids);
		}
		if (!TextUtils.isEmpty(gamenames)) {
			sb.append(URLContainer.getValidText("gamename" , gamenames));
		}
		
		text = sb.toString() ;
		return text ;
	}
	
	/**
	 * Handles a click on the body of any slot; position 0 to 2 becomes locationid 1 to 3, and the
	 * item's op_type decides the open type. The item is dereferenced without a null check, so it
	 * must be one the dialog actually shows.
	 */
	private void handleItem1Clicked(int position) {
		HomePageDialogItemInfo item = getItemByIndex(position) ;
		GameInfo game = item.game ;
		String statisticText = getStatisticText(position + 1 , game.getGameTags(), game.type);
		DownloadManager.getInstance(mContext).openGameCenter(game.packagename, game.appname, game.download_link, game.getLogo(), game.ver_code, "31", 
				game.id, getOpenTypeByInt(item.op_type) , statisticText);
	}
	
	/**
	 * Action buttons always start a download, whatever the item's op_type.
	 */
	private void handleItemButtonClicked(int position) {
		HomePageDialogItemInfo item = getItemByIndex(position) ;
		GameInfo game = item.game ;
		String statisticText = getStatisticText(position + 1 , game.getGameTags(), game.type);
		DownloadManager.getInstance(mContext).openGameCenter(game.packagename, game.appname, game.download_link, game.getLogo(), game.ver_code, "31", 
				game.id, "download_game" , statisticText);
	}
	
	/**
	 * Assumes the response list is non-null; it is called only from onSuccess, after filtering.
	 */
	private boolean hasValidData() {
		return mHomePageDialogInfo.list.size() > 0 ;
	}
	
	/**
	 * The first item alone decides the dialog type. It is reached only when mShowDialog is true,
	 * which requires item 0 to exist.
	 */
	private boolean isActivitiesDialogType() {
		boolean type = false ;
		HomePageDialogItemInfo item = getItemByIndex(0) ;
		if (item.op_type == 2) {
			type = true ;
		}
		return type ;
	}
	
	/**
	 * The stored id defaults to "EMPTY" when nothing is saved. The shown flag is read only when
	 * the stored id equals the current one, so a new id from the server always counts as not
	 * shown.
	 */
	private boolean isDialogAlreadyShowed() {
		boolean isShowed = false ;
		SharedPreferences preferences = mContext.getSharedPreferences("gamecenter", Context.MODE_PRIVATE) ;
		String currentId = preferences.getString("gamecenter_home_dialog_id", "EMPTY") ;
		if (mHomePageDialogInfo.id.equals(currentId)) {
			isShowed = preferences.getBoolean("gamecenter_home_dialog_showed", true) ;
		}
		return isShowed ;
	}
	
	private boolean isItem1SingleStyle() {
		boolean isSingle = false ;
		if (mHomePageDialogInfo != null && mHomePageDialogInfo.list != null && mHomePageDialogInfo.list.size() == 1) {
			isSingle = true ;
		}
		return isSingle ;
	}
	
	/**
	 * The download runs on a background thread and onPostExecute runs on the UI thread. If the
	 * dialog is already open the poster is set on it directly; otherwise setDialogDatas picks up
	 * mPostImage later.
	 */
	private void loadImageAsync(final String url) {
		if (!TextUtils.isEmpty(url)) {
			new AsyncTask<Object, Object, Object>() {
				@Override
				protected Drawable doInBackground(Object... params) {
					return loadImageFromUrl(url) ;
				}
				
				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result) ;
					mPostImage = (Drawable) result ;
					if (mPostImage != null && mDialog != null) {
						mDialog.setItem1DataBackground(mPostImage) ;
					}
				}
			}.execute() ;
		}
	}
	
	/**
	 * Returns null when the URL cannot be opened or decoding runs out of memory; both errors are
	 * swallowed.
	 */
	private Drawable loadImageFromUrl(String url){  
        URL tapeUrl ;  
        InputStream is = null ;  
        Drawable d = null ;  
          
        try {  
            tapeUrl = new URL(url);  
            is = (InputStream) tapeUrl.getContent();  
        } catch (Exception e) {  
        }  
        try {  
        	d = Drawable.createFromStream(is, "src");  
        } catch (OutOfMemoryError e) {
        } 
        
        return d;  
    }  
	
	private void preLoadPostImage() {
		if (mHomePageDialogInfo != null) {
			HomePageDialogItemInfo item = getItemByIndex(0) ;
			if (item != null && !TextUtils.isEmpty(item.image)) {
				mShowDialog = true ;
				loadImageAsync(item.image) ;
			}
		}
	}
	
	/**
	 * The response comes back through onSuccess or onFailed on this object.
	 */
	private void preloadDialogDatas() {
		GetHomePageDialogService service = new GetHomePageDialogService(mContext) ;
		service.fetchResponse(URLContainer.getHomePageDialogUrl(), this) ;
	}
	
	private void preloadLocalPackages() {
		GameCenterModel.getInstance().loadLocalPackages(mContext.getApplicationContext());
	}
	
	/**
	 * Keeps at most the first three items, one per dialog slot. It removes from the end backward
	 * so the remaining indices stay valid; for example, size 5 removes index 4 and then index 3.
	 */
	private void removeExcessDatas() {
		if (mHomePageDialogInfo == null || mHomePageDialogInfo.list == null || mHomePageDialogInfo.list.size() == 0) {
			return ;
		}
		int size = mHomePageDialogInfo.list.size() ;
		for (int i = size - 1; i > 2; i--) {
			mHomePageDialogInfo.list.remove(i) ;
		}
	}
	
	private void sendTrack() {
		String url = GameTrack.setBaseParam(mContext, URLContainer.GAME_HOME_POP_STATISTICS) ;
		url += getTrackPara() ;
		GameStatisticsTask task = new GameStatisticsTask(url, mContext);
		task.execute() ;
	}
	
	/**
	 * popid is fixed for this dialog and is_install=1 is added only for the install click. Only
	 * the game name is URL-encoded.
	 */
	private void sendTrackBySilentDialog(String gameid , String gamename ,boolean isClick) {
		String url = GameTrack.setBaseParam(mContext, URLContainer.GAME_HOME_POP_STATISTICS) ;
		
		StringBuffer sb = new StringBuffer () ;
		sb.append(url) ;
		sb.append("&popid=install_null").append("&gameid=").append(gameid).append("&gamename=").append(URLContainer.URLEncoder(gamename)) ;
		if (isClick) {
			sb.append("&is_install=1") ;
		}
		url = sb.toString() ;
				
		GameStatisticsTask task = new GameStatisticsTask(url, mContext);
		task.execute() ;
	}
	
	/**
	 * commit writes synchronously. Clearing mShowDialog stops a later checkAndShowHomePageDialog
	 * call from showing the dialog again in the same session.
	 */
	private void setDialogAlreadyShowed() {
		mShowDialog = false ;
		SharedPreferences preferences = mContext.getSharedPreferences("gamecenter", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit() ;
		editor.putString("gamecenter_home_dialog_id", mHomePageDialogInfo.id) ;
		editor.putBoolean("gamecenter_home_dialog_showed", true) ;
		editor.commit() ;
	}
	
	/**
	 * Fills the slots in order and stops at the first missing item, so with one or two items the
	 * later slots stay unset. Item 1's poster may still be null here.
	 */
	private void setDialogDatas(HomePageDialog dialog) {
		HomePageDialogItemInfo item1 = getItemByIndex(0) ;
		if (item1 == null) {
			return ;
		}
		dialog.setItem1Data(mPostImage , item1.game.appname, item1.rec_words, isItem1SingleStyle()) ;
		
		HomePageDialogItemInfo item2 = getItemByIndex(1) ;
		if (item2 == null) {
			return ;
		}
		String downloadStr = getDownloadStr(item2.game) ;
		dialog.setItem2Data(item2.game.appname, downloadStr) ;
		ImageLoaderHelper.getInstance().displayGameIcon(item2.game.getLogo(), dialog.getItem2Icon());
		
		HomePageDialogItemInfo item3 = getItemByIndex(2) ;
		if (item3 == null) {
			return ;
		}
		downloadStr = getDownloadStr(item3.game) ;
		dialog.setItem3Data(item3.game.appname, downloadStr) ;
		ImageLoaderHelper.getInstance().displayGameIcon(item3.game.getLogo(), dialog.getItem3Icon());
	}
	
	/**
	 * Reuses SilentGameDialog with the item's image and recommendation words; every click target
	 * opens the item's h5_url.
	 */
	private void showActivitiesDialog(Context context) {
		HomePageDialogItemInfo item = getItemByIndex(0) ;
		SilentGameDialog.showDialog(context, item.game.appname, item.game.getLogo(), item.image, item.rec_words, 
				mContext.getString(R.string.game_home_page_activities_dialog_btn_name) , new OnActivitiesDialogClickListener(item.h5_url, item.game));
	}
	
	/**
	 * Returns a DownloadInfo only when a package is stored, both toast image and message are
	 * present, show_times has not reached the maximum, and the stored date differs from today's
	 * first 10 characters of CommonUtils.getCurrentTime. Only then does it ask DownloadManager for
	 * the silent download.
	 */
	public DownloadInfo checkAndGetSilentGameDate() {
		DownloadInfo downloadInfo = null ;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(DownloadManager.SH_PUSH_GAME_SILENT_INSTALL_TOAST, Context.MODE_PRIVATE);
		String toast_img = sharedPreferences.getString("toast_img", "");
		String toast_msg = sharedPreferences.getString("toast_msg", "") ;
		String packagename = sharedPreferences.getString("packagename", "") ;
		int version_code = sharedPreferences.getInt("version", 0) ;
		int showTimes = sharedPreferences.getInt("show_times", 0) ;
		String showDate = sharedPreferences.getString("show_date", "") ;
		if (!TextUtils.isEmpty(packagename)) {
			if (TextUtils.isEmpty(toast_img) || TextUtils.isEmpty(toast_msg)) {
			} else if (showTimes == MAX_SILENT_GAME_SHOW_TIMES) {
			} else if (CommonUtils.getCurrentTime().substring(0, 10).equalsIgnoreCase(showDate)) {
			} else {
				downloadInfo = DownloadManager.getInstance(mContext).getGameSilentDownloadInfo(packagename, version_code);
				if (downloadInfo == null) {
					downloadInfo = null ;
				}
			}
		}
		return downloadInfo ;
	}
	
	public void checkAndShowHomePageDialog(Context context) {
		// showSilentGameDialog has side effects and takes priority; the empty statement means
		// nothing else happens once it has shown its dialog.
		if (showSilentGameDialog(context));
		else if (mShowDialog) {
			if (isActivitiesDialogType()) {
				showActivitiesDialog(context);
			} else {
				mDialog = HomePageDialog.createDialog(context, this) ;
				setDialogDatas(mDialog) ;
			}
			sendTrack() ;
			setDialogAlreadyShowed();
		}
	}
	
	@Override
	public void onBottomClicked() {
		// Starts a download for every remaining item, at most three after trimming.
		for (int i = 0; i < mHomePageDialogInfo.list.size(); i++) {
			HomePageDialogItemInfo item = getItemByIndex(i);
			if (null != item && null != item.game) {
				downloadGame(item.game);
			}
		}
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo info) {
		mShowDialog = false ;
	}

	@Override
	public void onItem1ActionButtonClicked() {
		handleItemButtonClicked(0) ;
	}

	@Override
	public void onItem1Clicked() {
		handleItem1Clicked(0) ;
	}

	@Override
	public void onItem2ActionButtonClicked() {
		handleItemButtonClicked(1) ;
	}

	@Override
	public void onItem2Clicked() {
		handleItem1Clicked(1) ;
	}

	@Override
	public void onItem3ActionButtonClicked() {
		handleItemButtonClicked(2) ;
	}

	@Override
	public void onItem3Clicked() {
		handleItem1Clicked(2) ;
	}

	@Override
	public void onSuccess(HomePageDialogInfo result) {
		mShowDialog = false ;
		
		if (result == null) {
			return ;
		}
		
		mHomePageDialogInfo = result ;
		
		if (!isDialogAlreadyShowed()) {
			filterDownloadedGames();
			if (hasValidData()) {
				removeExcessDatas() ;
				preLoadPostImage() ;
			}
		}
	}

	/**
	 * When a silent game qualifies, the network fetch is skipped because
	 * checkAndShowHomePageDialog will show the silent dialog instead.
	 */
	public void preLoadDatas() {
		DownloadInfo info = checkAndGetSilentGameDate() ;
		if (info != null)
			return ;
		
		preloadLocalPackages() ;
		preloadDialogDatas() ;
	}
	
	/**
	 * Records the showing before displaying the dialog, so a dismissed dialog still counts. For
	 * example, show_times 2 becomes 3 and later checks return null; a same-day check also returns
	 * null.
	 */
	public boolean showSilentGameDialog(Context context){
		boolean isShowSilentGameDialog = false;
		DownloadInfo downloadInfo = checkAndGetSilentGameDate() ;
		if (downloadInfo != null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(DownloadManager.SH_PUSH_GAME_SILENT_INSTALL_TOAST, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			int showTimes = sharedPreferences.getInt("show_times", 0) ;
			String toast_img = sharedPreferences.getString("toast_img", "");
			String toast_msg = sharedPreferences.getString("toast_msg", "");
			editor.putInt("show_times", showTimes + 1);
			editor.putString("show_date", CommonUtils.getCurrentTime().substring(0, 10));
			editor.commit();
			// show statistics.
			sendTrackBySilentDialog(downloadInfo.mId, downloadInfo.mDownloadTitle, false);
			SilentGameDialog.showDialog(context, downloadInfo.mDownloadTitle, downloadInfo.mIcon, toast_img, toast_msg, 
					mContext.getString(R.string.str_install) , new OnSilentDialogClickListener(downloadInfo));
			isShowSilentGameDialog = true;
		}
		return isShowSilentGameDialog;
	}
	
	/**
	 * Poster and game info clicks open the details page with source "43". Install first sends the
	 * click statistics and then opens the installer for the file at info.mPath.
	 */
	private class OnSilentDialogClickListener implements SilentGameDialog.OnHomeSilentDialogClickListener {
		private DownloadInfo info ;
		
		public OnSilentDialogClickListener(DownloadInfo info) {
			this.info = info ;
		}
		
		@Override
		public void onGameInfoClicked() {
			AppClickActionUtils.launchGameDetailsActivity(mContext, info.mId, "43");
		}

		@Override
		public void onInstallClicked() {
			sendTrackBySilentDialog(info.mId, info.mDownloadTitle, true);
			File downloadApp = new File(info.mPath);
			AppInstallActionUtils.handleAppInstallPage(mContext, downloadApp, info.mPackageName, info.mId);
		}

		@Override
		public void onPosterClicked() {
			AppClickActionUtils.launchGameDetailsActivity(mContext, info.mId, "43");
		}
	}
	
	/**
	 * All three click targets open the activity's web page with the game info and source "39".
	 */
	private class OnActivitiesDialogClickListener implements SilentGameDialog.OnHomeSilentDialogClickListener {
		private String h5_url ;
		private GameInfo gameInfo ;
		
		public OnActivitiesDialogClickListener(String h5_url , GameInfo gameInfo) {
			this.h5_url = h5_url;
			this.gameInfo = gameInfo;
		}
		
		@Override
		public void onGameInfoClicked() {
			AppClickActionUtils.launchWebActivityWithGameInfo(mContext, h5_url, gameInfo, "39");
		}

		@Override
		public void onInstallClicked() {
			AppClickActionUtils.launchWebActivityWithGameInfo(mContext, h5_url, gameInfo, "39");
		}

		@Override
		public void onPosterClicked() {
			AppClickActionUtils.launchWebActivityWithGameInfo(mContext, h5_url, gameInfo, "39");
		}

	}

}
