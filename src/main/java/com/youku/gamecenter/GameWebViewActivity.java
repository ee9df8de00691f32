/*
 * Shows the web page named by the launching intent's "url" extra in a WebView and gives that page
 * a JavaScript bridge through which it can start game downloads, open game details, copy text and
 * ask for a prize draw. Input comes from the intent (url, source and an optional serialized
 * GameInfo). Game states go to the page as "javascript:" calls carrying numeric button codes, and
 * requests come back through the bridge. Every bridge method except getProductName first checks
 * mGamePage, which is set true before the first load and recomputed by the WebView client at each
 * page start. The activity registers with the game center model in onCreate and unregisters in
 * onDestroy, and turns each status change the model reports into the page's button codes.
 */
package com.youku.gamecenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Util;
import com.youku.analytics.data.Device;
import com.youku.config.ServerSetting;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.services.GetExtractPrizeConditionService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.GetSimpleGameInfoService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.JsonUtils;
import com.youku.gamecenter.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameWebViewActivity extends GameBaseActivity implements OnGameInfoChangedListener{
	private static final String TAG = "GameWebViewActivity";

	private WebView mWebView;
	private ProgressBar mProgreBar;
	private String mUrl;
	private String mSource;
	private GameInfo mGameInfo = null;
	private Context mContext;
	/** Whether the page shown is of the given url's site: only such a page's script may act through the bridge. */
	private volatile boolean mGamePage;

	private static final String DEFAULT_PAGE_NAME = "活动详情";
	private static final String INTERFACE_NAME = "gamecenter";

	/**
	 * Keeps mGamePage in step with each page as it starts, and shows or hides the progress bar and
	 * focus around each load.
	 */
	private class GameWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recomputed before the new page's scripts run, so bridge calls are judged by the page
			// now shown; after a redirect to another scheme, host or port it becomes false.
			mGamePage = isGamePage(url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.d(TAG, "onPageFinished");

			if (!view.hasFocus()) {
				view.requestFocus();
				view.setFocusable(true);
				view.setFocusableInTouchMode(true);
				Logger.d(TAG,"=onPageFinished===2222==v.hasFocus()==" + view.hasFocus());
			}

			mProgreBar.setVisibility(View.GONE);

			// The page has finished loading here, so its two button functions can be called; for
			// example STATUS_UPDATEABLE sends action code 3 and download code 6.
			if (mGameInfo != null) {
				setWebViewButtonStatus(getH5ActionButtonStatus(mGameInfo.status));
				setDownLoadGameButtonStatus(mGameInfo.id, transH5ActionButtonStatuNew(mGameInfo.status));
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mProgreBar.setVisibility(View.GONE);

			// A load error hides the progress bar and only shows a network tip; the activity stays
			// open.
			showNetTips(getString(R.string.game_center_network_failed));

			Logger.d(TAG, "onReceivedError->code:" + errorCode + "->description:" + description + "->failingUrl:" + failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (null != view) {
				Logger.d(TAG,"======load url====hasFocus======" + view.hasFocus());
				view.setFocusable(false);
				view.setFocusableInTouchMode(false);
				view.clearFocus();
			}
			// A null or empty url returns true, which cancels that load; any other url shows the
			// progress bar and returns the default answer, letting the WebView load it.
			boolean isRet = true;
			if (null != url && !"".equals(url)) {
				mProgreBar.setVisibility(View.VISIBLE);
				isRet = super.shouldOverrideUrlLoading(view, url);
			}

			return isRet;
		}
	}

	/**
	 * Moves the progress bar with the load and puts each page's title into the title bar.
	 */
	private class GameWebViewChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgreBar.setProgress(newProgress);
			// Progress 100 hides the bar even if onPageFinished has not yet run.
			if (newProgress == 100) {
				mProgreBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Logger.d(TAG, "===title=====" + title);
			setTitlePageName(title);
		}
	}

	/**
	 * The title bar's back button closes the screen at once, while the hardware back key first
	 * steps back through the web history in dispatchKeyEvent.
	 */
	@Override
	protected void handleBackButtonPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		mWebView = (WebView) findViewById(R.id.webView);
		mProgreBar = (ProgressBar) findViewById(R.id.progress);

		// Registered before initData, which may call finish; onDestroy removes the listener in
		// either case.
		GameCenterModel.getInstance().addOnGameInfoChangedListener(this);

		initData(getIntent());

		setWebViewActivityTitleBar();
	}

	/**
	 * A status of -1 means the game state has no download button code, so nothing is sent. post
	 * runs the script on the WebView's thread whatever thread calls this; id "12" with status 2
	 * becomes setDownLoadGameButtonStatus('12',2).
	 */
	private void setDownLoadGameButtonStatus(final String id, final int status) {
		if(status != -1) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						mWebView.loadUrl("javascript:setDownLoadGameButtonStatus('" + id + "'," + status + ")");
					} catch(Exception e) {
						Logger.e(TAG, " setDownLoadGameButtonStatus error");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Also run by onNewIntent, so each new intent clears mGameInfo and loads its own url. The
	 * checks run in order: no "url" extra, then no network, then a url that is not http or https;
	 * each of these ends the activity.
	 */
	private void initData(Intent intent) {
		if (!intent.hasExtra("url")) {
			showNetTips("url为空！");
			finish();
		} else if (!Util.hasInternet()) {
			showNetTipsAutomatic();
			finish();
		} else {

			if (!Util.isWifi()) {
				showNetTips(getString(R.string.game_center_tips_use_3g));
			}
			mUrl = intent.getStringExtra("url");
			mSource = intent.getStringExtra("source");
			mGameInfo = null;

			if (URLUtil.isNetworkUrl(mUrl)) {

				// The "selected_card" source swaps the back icon for a close icon; the button
				// still calls finish.
				if ("selected_card".equalsIgnoreCase(mSource)) {
					mBack.setImageResource(R.drawable.gamecenter_topbar_close_icon);
				}

				// The serialized GameInfo is optional; without it mGameInfo stays null and the
				// game-specific bridge calls only log.
				if (intent.hasExtra("gameinfo")) {
					mGameInfo = (GameInfo) intent.getSerializableExtra("gameinfo");
					initGameInfo();
				}

				Logger.d(TAG, "webView地址: " + mUrl);

				setWebViewCategoryEvent();

				// The bridge is added before the first load, so the first page can use it at once.
				mWebView.addJavascriptInterface(new GameWebViewJSInterface(), INTERFACE_NAME);

				// Set before loadUrl so the first page is allowed; onPageStarted then recomputes
				// it for each page.
				mGamePage = true;
				// isGamePage compares pages against this same ServerSetting.url form of mUrl, not
				// against the raw extra.
				mWebView.loadUrl(ServerSetting.url(mUrl));
				mWebView.setWebViewClient(new GameWebViewClient());
				mWebView.setWebChromeClient(new GameWebViewChromeClient());
			} else {
				showNetTips(getString(R.string.game_center_tips_error_url));
				finish();
			}
		}
	}

	/**
	 * Swaps the intent's copy for the cached GameInfo when the cache has an id for the package,
	 * then asks the model to refresh that object's status.
	 */
	private void initGameInfo() {
		if(mGameInfo == null || TextUtils.isEmpty(mGameInfo.packagename)) {
			Logger.e(TAG, " the mGameInfo is null or mGameInfo.packagename is null");
		} else {
			GameInfo gameInfo = GameCenterModel.getGameInfoFromCache(mGameInfo.packagename);
			if (!TextUtils.isEmpty(gameInfo.id)) {
				mGameInfo = gameInfo;
			}
			GameCenterModel.updateGameInfoStatus(mGameInfo);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebViewCategoryEvent() {
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setPluginState(PluginState.ON);
		mWebView.getSettings().setLightTouchEnabled(true);

		// The view starts unfocusable and takes focus on the first touch down or up; the listener
		// returns false so the WebView still gets the touch.
		mWebView.setFocusable(false);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						Logger.d(TAG,"====1111==v.hasFocus()==" + v.hasFocus());
						if (!v.hasFocus()) {
							v.requestFocus();
							v.setFocusable(true);
							v.setFocusableInTouchMode(true);
							Logger.d(TAG,"====2222==v.hasFocus()==" + v.hasFocus());
						}
						break;
				}
				return false;
			}
		});
	}

	/**
	 * The game search, present and manager items of the shared title bar are hidden on this
	 * screen.
	 */
	private void setWebViewActivityTitleBar() {
		gameSearch.setVisibility(View.GONE);
		mGamePresent.setVisibility(View.GONE);
		mGameManagerLaunchLayout.setVisibility(View.GONE);
	}

	@SuppressLint("JavascriptInterface")
	public class GameWebViewJSInterface{

		@JavascriptInterface
		public void downloadGame() {
			if (!mGamePage) {
				return;
			}
			if (mGameInfo == null) {
				Logger.d(TAG, "gameinfo为空！");
			} else if (mGameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING){
				Logger.d(TAG, "GameWebViewActivity -> downloadGame Downloading , ignore！");
			} else {
				// Uses the fixed source "39" rather than mSource, unlike downloadGameById.
				ClickActionUtils.handleGameAction(mContext, mGameInfo, "39", 0 ,"",false);
			}
		}

		@JavascriptInterface
		public void goGameDetails() {
			if (!mGamePage) {
				return;
			}
			if (mGameInfo == null) {
				Logger.d(TAG, "gameinfo为空！");
			} else {
				AppClickActionUtils.launchGameDetailsActivity(mContext, mGameInfo.id, mSource);
			}
		}

		@JavascriptInterface
		public String getProductName(){
			// Not gated by mGamePage: any page may read which of the two product names this app
			// reports.
			return isYoukuApp() ? "youku" : "tudou";
		}

		@JavascriptInterface
		public void downloadGameById(String id) {
			if (!mGamePage) {
				return;
			}
			// A game found locally is downloaded at once; an unknown id is first fetched from the
			// server and downloaded only if that fetch succeeds.
			GameInfo mGameInfoDownLoad = mGameCenterModel.getGameInfoFromGameManagerById(id);
			if (mGameInfoDownLoad == null) {
				downloadGameWhenGetGameInfoSuccess(id);
			} else {
				handleDownloadGame(mContext, mGameInfoDownLoad, mSource);
			}
		}

		@JavascriptInterface
		public void goGameDetailsById(String id) {
			if (!mGamePage) {
				return;
			}
			AppClickActionUtils.launchGameDetailsActivity(mContext, id, mSource);
		}

		@JavascriptInterface
		public void handleActivitionCodeCopy(String str) {
			if (!mGamePage) {
				return;
			}
			SystemUtils.copyDataToClipboard(mContext, str, mContext.getString(R.string.game_copy_to_clipboard_success));
		}

		@JavascriptInterface
		public void handleExtractPrize(String gameIds, String json, String url) {
			if (!mGamePage) {
				return;
			}
			handleExtractPrizeAction(gameIds, json, url);
		}

		@JavascriptInterface
		public String handleEncryptKey(String str) {
			return mGamePage ? encryptKey(str) : "";
		}

	}

	/**
	 * Starts the game action with the caller's source, then sends the status read from gameinfo to
	 * the page's button for that id.
	 */
	private void handleDownloadGame(Context context, GameInfo gameinfo, String source) {
		ClickActionUtils.handleGameAction(context, gameinfo, source, 0 ,"",false);
		setDownLoadGameButtonStatus(gameinfo.id, transH5ActionButtonStatuNew(gameinfo.status));
	}

	private void downloadGameWhenGetGameInfoSuccess(String id) {
		GetSimpleGameInfoService libStartUpService = new GetSimpleGameInfoService(mContext);
		libStartUpService.fetchResponse(URLContainer.getSimpleGameInfoUrl(id), new GetSimpleGameInfoService.OnSimpleGameInfoServiceListener() {
			@Override
			public void onSuccess(GameInfo object) {
				handleDownloadGame(mContext, object, mSource);
			}

			@Override
			public void onFailed(GetResponseService.FailedInfo failed) {
				// On a failed lookup the user sees a toast and no download starts.
				Toast.makeText(mContext, mContext.getResources().getString(R.string.game_center_info_interrupt),
						Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Fetches how many of the listed games must be installed. Enough installed games send result 1
	 * with the device guid and its key, too few send 0 with a reason, and a failed fetch sends -1;
	 * each reply goes to the page function named by url.
	 */
	private void handleExtractPrizeAction(final String id, final String json, final String url) {
		String limitUrl = URLContainer.getExtractPrizeLimitCountUrl(id);
		GetExtractPrizeConditionService app = new GetExtractPrizeConditionService(mContext);
		app.fetchResponse(limitUrl, new GetExtractPrizeConditionService.OnGetExtractPrizeTimesListener() {

			@Override
			public void onSuccess(int total) {
				if (isCanExtractPrize(total, json)) {
					String guid = Device.guid;
					handleH5CallBack(1, guid, encryptKey(guid), "可以抽奖", url, id);
				} else {
					String desc = loadLimitDesc(total, json);
					handleH5CallBack(0, "", "", desc, url, id);
				}
			}

			@Override
			public void onFailed(GetResponseService.FailedInfo failed) {
				handleH5CallBack(-1, "", "", "╮(╯▽╰)╭心塞 木有抽中奖品", url, id);
			}
		});

	}

	/** Whether the url is of the same site (scheme, host and port) as the page this screen was given. */
	private boolean isGamePage(String url) {
		Uri page = Uri.parse(url);
		Uri game = Uri.parse(ServerSetting.url(mUrl));
		return page.getPort() == game.getPort()
				&& (page.getScheme() + "://" + page.getHost()).equalsIgnoreCase(game.getScheme() + "://" + game.getHost());
	}

	/**
	 * Hashes the id followed by the extract-prize key from CommonUtils with MD5 and returns the
	 * hash in lower case; the page gets the same value from handleEncryptKey.
	 */
	private String encryptKey(String id) {
		String key = "";
		StringBuilder builder = new StringBuilder("");
		builder.append(id).append(CommonUtils.getExtractPrizeKey());
		key = CommonUtils.md5(builder.toString()).toLowerCase();
		return key;
	}

	private void handleH5CallBack(final int result, String guid, String key,
			String desc, final String url, final String id) {
		// The JSON is put inside single quotes in the script, and url is used as a function name,
		// giving for example cb('{...}').
		final JSONObject jsonObject = JsonUtils.parseH5CallBackJson(result, guid,
				key, desc, id);
		Logger.d(TAG, " handleH5CallBack--->json : " + jsonObject.toString());
		mWebView.post(new Runnable() {
			@Override
			public void run() {
				// Checked again when the runnable runs, since the page may have changed while the
				// request was pending.
				if (!mGamePage) {
					return;
				}
				try {
					mWebView.loadUrl("javascript:" + url + "('" + jsonObject.toString() + "')");
				} catch(Exception e) {
					Logger.e(TAG, " handleH5CallBack error");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Counts the entries in "games" whose pkgName the game manager knows, and returns true as soon
	 * as the count reaches limit. With limit 2 and three games of which the first and third are
	 * known, it returns true on the third. An empty array returns false whatever the limit, and a
	 * missing array or bad JSON is caught and also gives false.
	 */
	private boolean isCanExtractPrize(int limit, String json) {
		int installedGameNum = 0;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("games");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject itemObject = jsonArray.getJSONObject(i);
				String pkg = itemObject.optString("pkgName");
				GameInfo gameInfo = mGameCenterModel.getGameInfoFromGameManager(pkg);
				if (gameInfo != null) {
					installedGameNum++;
				}

				if (installedGameNum >= limit) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Type defaults to 1. Only type 2 with a non-empty appname gives the one-game message naming
	 * that app; anything else, a parse error included, gives the general message with the required
	 * count.
	 */
	private String loadLimitDesc(int total, String json) {
		Logger.d(TAG, "--->loadLimitDesc: json = " + json);
		try {
			JSONObject jasonObject = new JSONObject(json);
			int type = JsonUtils.getJsonInit(jasonObject, "type", 1);
			if (type == 2) {
				String appname = JsonUtils.getJsonValue(jasonObject, "appname");
				if (!TextUtils.isEmpty(appname)) {
					return getResources().getString(
							R.string.game_h5_can_not_extract_prize_one_game,
							appname);
				} else {
					Logger.d(TAG, "--->loadLimitDesc: type=2, but appname is null!!!");
				}
			}
		} catch (Exception e) {
			Logger.e(TAG, "--->loadLimitDesc error!!!");
			e.printStackTrace();
		}
		return getResources().getString(R.string.game_h5_can_not_extract_prize, total + "");
	}

	/**
	 * 活动详情中活动按钮的状态值（setActionButtonStatus）
	 * */
	private int getH5ActionButtonStatus(GameInfoStatus status) {
		// Statuses not listed stay -1, and setWebViewButtonStatus then sends nothing.
		int curentStatus = -1;
		switch (status) {
			case STATUS_NEW:
				curentStatus = 1;
				break;
			case STATUS_DOWNLOAD_DONE:
				curentStatus = 2;
				break;
			case STATUS_UPDATEABLE:
				curentStatus = 3;
				break;
			case STATUS_INSTALLED:
				curentStatus = 4;
				break;
			case STATUS_DOWNLOAD_ING:
			case STATUS_DOWNLOAD_PAUSE:
			case STATUS_DOWNLOAD_STOP:
			case STATUS_DOWNLOAD_PENDING:
				curentStatus = 5;
				break;
		}
		return curentStatus;
	}

	/**
	 * 活动详情中下载按钮的状态值（setDownLoadGameButtonStatus）
	 * */
	private int transH5ActionButtonStatuNew(GameInfoStatus status) {
		// A different code set from getH5ActionButtonStatus: STATUS_DOWNLOAD_ING is 2 here but 5
		// there, and the pause, stop and pending states are split into 3 and 4.
		int curentStatus = -1;
		switch (status) {
			case STATUS_NEW:
				curentStatus = 1;
				break;
			case STATUS_DOWNLOAD_ING:
				curentStatus = 2;
				break;
			case STATUS_DOWNLOAD_DONE:
				curentStatus = 7;
				break;
			case STATUS_UPDATEABLE:
				curentStatus = 6;
				break;
			case STATUS_INSTALLED:
				curentStatus = 5;
				break;
			case STATUS_DOWNLOAD_STOP:
			case STATUS_DOWNLOAD_PAUSE:
				curentStatus = 3;
				break;
			case STATUS_DOWNLOAD_PENDING:
				curentStatus = 4;
				break;
		}
		return curentStatus;
	}

	/**
	 * Unlike setDownLoadGameButtonStatus, this loads the script directly without post and sends
	 * the code as a quoted string.
	 */
	private void setWebViewButtonStatus(final int status) {
		if(status != -1) {
			try {
				mWebView.loadUrl("javascript:setActionButtonStatus('" + status + "')");
			} catch(Exception e) {
				Logger.e(TAG, " setWebViewButtonStatus error");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-runs the whole setup for the new intent, loading its url in the same WebView.
		initData(intent);
	}

	@Override
	@TargetApi(11)
	protected void onPause() {
		super.onPause();
		if(mWebView != null) {
			// Pauses and resumes the WebView along with the activity.
			mWebView.onPause();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {

		boolean ret_key;
		// Only the first press of back is handled (repeat count 0), so holding the key steps back
		// one page, and the screen closes only when there is no history left.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN
				&& keyEvent.getRepeatCount() == 0) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				ret_key = true;
			} else {
				ret_key = super.dispatchKeyEvent(keyEvent);
			}
		} else {
			ret_key = super.dispatchKeyEvent(keyEvent);
		}

		return ret_key;
	}

	@Override
	@TargetApi(11)
	protected void onResume() {
		super.onResume();
		if(mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public String getPageName() {
		return DEFAULT_PAGE_NAME;
	}

	@Override
	public void finish() {

		// The current page is replaced by a blank one before the activity closes.
		mWebView.loadUrl("about:blank");

		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GameCenterModel.getInstance().removeOnGameInfoChangedListener(this);

		// Takes the bridge off the WebView once the activity is destroyed.
		mWebView.removeJavascriptInterface(INTERFACE_NAME);
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_webview_game);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public void onGameInfoStatusChanged(String packageName) {
		GameInfo gameInfo = GameCenterModel.getGameInfoFromCache(packageName);
		if (gameInfo != null && !TextUtils.isEmpty(gameInfo.id)) {
			setDownLoadGameButtonStatus(gameInfo.id, transH5ActionButtonStatuNew(gameInfo.status));
		}

		if (mGameInfo != null && packageName.equalsIgnoreCase(mGameInfo.packagename)) {
			setWebViewButtonStatus(getH5ActionButtonStatus(mGameInfo.status));
		}
	}

}
