/*
 * Base class for the game-center screens: it sets up the window, theme and product settings, then
 * builds a shared custom title bar with search, download-manager and gift entries before
 * subclasses fill in their content. onCreate runs the steps in a fixed order: configuration,
 * subclass layout, title bar, model listeners, local package loading, then the unfinished-download
 * badge. The activity registers with the shared GameCenterModel, which sends status changes back
 * to refresh the badge and is told when the activity is created and destroyed. Static fields hold
 * theme type, gift count and flags shared by every instance in the process. It also checks for
 * game upgrades and starts silent updates.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.baseproject.utils.Profile;
import com.baseproject.utils.UIUtils;
import com.youku.gamecenter.config.GameCenterProfile;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.GameUpgradationInfo;
import com.youku.gamecenter.download.DownloadInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.services.GetGamesUpgradationService;
import com.youku.gamecenter.services.GetGamesUpgradationService.OnGameUpgradationServiceListener;
import com.youku.gamecenter.services.GetPresentCodeOrCountService;
import com.youku.gamecenter.services.GetPresentCodeOrCountService.OnPresentCodeServiceListener;
import com.youku.gamecenter.services.GetResponseService.FailedInfo;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.GameCustomNotification;

import java.util.List;

/**
 * 游戏中心各Activity的基类
 */
public abstract class GameBaseActivity extends GameDebugActivity implements
		OnGameInfoChangedListener {

	public final static int GAME_SEARCH_ID = 0;
	public final static int GAME_HOME_TAB = 1;
	public final static int GAME_CATEGORY_TAB = 2;
	public final static int GAME_RANK_TAB = 3;
	public final static int GAME_EXTEND_TAB = 4;
	public final static int GAME_NEWGAME_TAB = 5;
	public final static int GAME_RANK_ACTIVITY = 6;
	public final static int GAME_MANAGER_TAB = 10;

	public final static int PRESENT_TOTAL_TAB = 20;

	public final static int PRESENT_LOCAL_TAB = 21;

	public final static int GAME_ONLINE_GAME_SELECTED_TAB = 22;

	public final static int GAME_ONLINE_GAME_HOT_TAB = 23;

	public final static int GAME_ONLINE_GAME_NEW_TAB = 24;

	/**
	 * Cached badge text for new gifts, shared by all instances; while it is empty,
	 * setPresentNewCount fetches the count from the network.
	 */
	public static String PRESENT_NEW_COUNT = null;

	/**
	 * Set once the user opens the gift page; from then on the gift badge stays hidden for the rest
	 * of the process.
	 */
	public static boolean isPresentNewShow = false;

	public static final int THEME_TYPE_YOUKU = 0;
	public static final int THEME_TYPE_TUDOU = 1;

	/**
	 * Overwritten from the theme attribute in initConfigurationByTheme, so this starting value
	 * only lasts until the first activity is created.
	 */
	public static int mThemeType = THEME_TYPE_TUDOU;

	public static boolean isGameCenterHomeOpened = false;

	public static final int PRODUCT_ID_YOUKU = 6;
	public static final int PRODUCT_ID_TUDOU = 7;

	private int mProductId = PRODUCT_ID_TUDOU;

	private OnActivityLifeCycleChangedListener mOnActivityLifeCycleChangedListener;

	protected GameCenterModel mGameCenterModel = GameCenterModel.getInstance();
	
	protected RelativeLayout gameSearch;
	protected EditText et_search_game;
	protected ImageView mBack;
	protected View mGameManagerLaunchLayout;
	protected RelativeLayout mGamePresent;

	private TextView mTitlePageName;
	private LinearLayout mTitleLine;
	private View mGameManagerHint;
	private TextView mGameManagerShownNumber;
	private View mGamePresentHint;
	private TextView mGamePresentShownNumber;
	private View mButtomLine;

	private Toast mToast;

	/**
	 * Marks a managed game as updateable when the server reports a newer build. A match needs the
	 * same package name (ignoring case), a lower local ver_code and installed status. For example,
	 * local ver_code 5 against server 7 copies the server's name, link, icons and size, resets
	 * progress to 0 and sets STATUS_UPDATEABLE. A server ver_code of 5 or lower leaves the entry
	 * unchanged.
	 */
	private void checkAndUpdateGameStatus(GameInfo info) {
		List<GameInfo> list = GameCenterModel.getGameManagerData();
		for (GameInfo temp : list) {
			if (temp.packagename.equalsIgnoreCase(info.packagename)
					&& temp.ver_code < info.ver_code
					&& temp.status == GameInfoStatus.STATUS_INSTALLED) {
				temp.appname = info.appname;
				temp.packagename = info.packagename;
				temp.ver_code = info.ver_code;
				temp.download_link = info.download_link;
				temp.version = info.version;
				temp.logo = info.logo;
				temp.large_icon = info.large_icon;
				temp.large_logo = info.large_logo;
				temp.size = info.size;
				temp.download_progress = 0;
				temp.status = GameInfoStatus.STATUS_UPDATEABLE;
			}
		}
	}

	/**
	 * 根据PackageName找到对应应用的启动Activity的类名
	 */
	public static String findNameByPackageName(Context context, String pName) {
		// Returns the class name of the first launcher activity whose package matches pName, or
		// null when none does.
		String appName = null;
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveinfoList = packageManager
				.queryIntentActivities(intent, 0);
		for (int i = 0; i < resolveinfoList.size(); i++) {
			ResolveInfo resolveInfo = resolveinfoList.get(i);
			if (resolveInfo.activityInfo.packageName.equals(pName)) {
				appName = resolveInfo.activityInfo.name;
				break;
			}
		}
		return appName;
	}

	/**
	 * Returns the message text itself. If a network is available, the failure is treated as a
	 * request error. Otherwise a no-network tip is chosen per product.
	 */
	public static String getNetWorkTipResId(Context context) {
		String tipString = "";
		if (SystemUtils.isNetWorkAvaliable(context)) {
			tipString = context.getResources().getString(
					R.string.game_center_network_failed);
		} else {
			if (GameCenterProfile.isTudouProduct()) {
				tipString = context.getResources().getString(
						R.string.game_center_tips_no_network_tudou);
			} else {
				tipString = context.getResources().getString(
						R.string.game_center_tips_no_network);
			}
		}

		return tipString;
	}

	/**
	 * requestWindowFeature must run before any content view is set, so this has to come before
	 * setLayout in onCreate.
	 */
	private void initConfiguration() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (hasTitleBar()) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		isGameCenterHomeOpened = true;
		initConfigurationByTheme();
		initProfile();
	}

	private void initConfigurationByTheme() {
		try {
			TypedArray a = getTheme().obtainStyledAttributes(
					R.styleable.GameCenterTheme);
			// Missing attributes fall back to the Youku type and id 6. If the styleable is not
			// found, mProductId keeps its field value and the static theme type keeps its previous
			// value.
			mThemeType = a.getInteger(
					R.styleable.GameCenterTheme_gameCenterThemeType,
					THEME_TYPE_YOUKU);
			mProductId = a.getInteger(
					R.styleable.GameCenterTheme_gameCenterProductId,
					PRODUCT_ID_YOUKU);
			a.recycle();
		} catch (Resources.NotFoundException e) {
		}
		// The product id is copied into static config, so URL building and profile checks
		// elsewhere see this activity's theme.
		GameCenterProfile.PRODUCT_ID = mProductId;
		URLContainer.PRODUCT_ID = mProductId;

		// Analytics is switched on only when the product id equals 1.
		if (URLContainer.PRODUCT_ID == 1) {
			GameAnalytics.isOpen = true;
		} else {
			GameAnalytics.isOpen = false;
		}
	}

	/**
	 * The shared model serves both as the game-info listener target and as the lifecycle listener,
	 * and onDestroy relies on this listener having been set here.
	 */
	private void initListeners() {
		mGameCenterModel.addOnGameInfoChangedListener(this);
		setActivityLifeCycleChangedListener(mGameCenterModel);
		mOnActivityLifeCycleChangedListener.onActivityCreated();
	}

	/**
	 * Builds the user agent only while Profile.User_Agent is empty, so only the first activity to
	 * reach this sets it. The format is "Youku;" or "Youku HD;" on tablets, then version,
	 * "Android", OS release and device model, separated by semicolons.
	 */
	private void initProfile() {
		String versionName;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			versionName = info.versionName;
		} catch (NameNotFoundException e) {
			// Version string used in the user agent when the app's own package info cannot be
			// read.
			versionName = "3.5";
		}

		if (TextUtils.isEmpty(Profile.User_Agent)) {
			String product = UIUtils.isTablet(this) ? "Youku HD;" : "Youku;";
			Profile.initProfile("player",
					product + versionName + ";Android;"
							+ android.os.Build.VERSION.RELEASE + ";"
							+ android.os.Build.MODEL, getApplicationContext());
		}
	}

	public static boolean isYoukuApp() {
		return (mThemeType == THEME_TYPE_YOUKU);
	}

	private void preloadDatas() {
		mGameCenterModel.loadLocalPackages(getApplicationContext());
		
	}

	private void sendClickTrack(String gEtype) {
		String mParam = GameTrack.setBaseParam(this,
				URLContainer.GAME_PAGE_STATISTICS);
		GameStatisticsTask task = new GameStatisticsTask(mParam + "&location_type="+gEtype, this);
		task.execute();
	}

	/**
	 * Shows the gift badge when a new-gift count exists and hides it once the user has opened
	 * gifts. The fetch runs only while nothing is cached. A count above 9 or at most 0 is shown as
	 * "N"; for example, 12 gives "N" and 3 gives "3". The result is cached in the static field for
	 * later activities.
	 */
	private void setPresentNewCount() {
		if (hasTitleBar()) {

			if (isPresentNewShow) {
				mGamePresentHint.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(PRESENT_NEW_COUNT)) {
					mGamePresentHint.setVisibility(View.VISIBLE);
					mGamePresentShownNumber.setText(PRESENT_NEW_COUNT);
				} else {
					GetPresentCodeOrCountService pService = new GetPresentCodeOrCountService(
							this, false);
					pService.fetchResponse(URLContainer.getPresentNewCount(),
							new OnPresentCodeServiceListener() {

								@Override
								public void onFailed(FailedInfo failedInfo) {
									mGamePresentHint.setVisibility(View.GONE);
								}

								@Override
								public void onSuccess(PresentInfo info) {
									mGamePresentHint.setVisibility(View.VISIBLE);
									if (info.new_count > 9) {
										PRESENT_NEW_COUNT = "N";
									} else {
										if (info.new_count <= 0) {
											PRESENT_NEW_COUNT = "N";
										} else {
											PRESENT_NEW_COUNT = String
													.valueOf(info.new_count);
										}
									}
									mGamePresentShownNumber
											.setText(PRESENT_NEW_COUNT);
								}
							});
				}
			}

		}
	}

	/**
	 * Custom title content must be applied after the subclass's setLayout, which is why onCreate
	 * calls this second. All title views below stay null when hasTitleBar is false, so every other
	 * user of them checks hasTitleBar first.
	 */
	private void setTitleBar() {
		if (hasTitleBar()) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.layout_game_actionbar_tudou);

			mTitlePageName = (TextView) findViewById(R.id.title_page_name);
			mTitleLine = (LinearLayout) findViewById(R.id.title_page_line);

			et_search_game = (EditText) findViewById(R.id.et_search_game);
			mBack = (ImageView) findViewById(R.id.title_icon);
			mBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleBackButtonPressed();
				}

			});

			final RelativeLayout mGamePresentSpace = (RelativeLayout) findViewById(R.id.game_manager_entry);
			mGamePresentSpace.setVisibility(View.VISIBLE);
			mGameManagerHint = findViewById(R.id.game_manager_hint);
			mGameManagerShownNumber = (TextView) findViewById(R.id.unfinish_task_number);

			mGameManagerLaunchLayout = findViewById(R.id.game_manager_entry);
			mGameManagerLaunchLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {// 统计：下载管理点击
							GameAnalytics.trackCustomClick(
									getApplicationContext(), null,
									"gc_navigate|gc_download",
									"下载管理按钮点击", "导航栏");
							AppClickActionUtils
									.launchGameManagerActivity(GameBaseActivity.this);
						}
					});
			mGamePresent = (RelativeLayout) findViewById(R.id.game_present);
			mGamePresent.setVisibility(View.VISIBLE);
			mGamePresentHint = findViewById(R.id.game_present_hint);
			mGamePresentShownNumber = (TextView) findViewById(R.id.present_unfinish_task_number);

			mGamePresent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The gift badge is hidden before the gift page opens, so returning to this
					// screen no longer shows it.
					sendClickTrack("3");
					refreshPresentNewCount();
					AppClickActionUtils
							.launchGamePresentActivity(GameBaseActivity.this);
				}
			});

			gameSearch = (RelativeLayout) findViewById(R.id.btn_game_search);
			gameSearch.setVisibility(View.VISIBLE);
			gameSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkAndLaunchSearchPage();
				}
			});

			findViewById(R.id.title_name).setVisibility(View.INVISIBLE);

			mButtomLine = findViewById(R.id.gamecenter_actionbar_bottom_line);

			// The bottom divider appears only under the Tudou theme; otherwise it keeps whatever
			// visibility the layout gives it.
			if (mThemeType == THEME_TYPE_TUDOU) {
				mButtomLine.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Shows the model's count of unfinished downloads, or hides the badge at zero. It runs on
	 * create and on each game status change.
	 */
	private void updateUnfinishedTaskNumber() {
		if (hasTitleBar()) {
			int shownNumber = mGameCenterModel.getUnfinishedTaskNumber();
			if (shownNumber > 0) {
				mGameManagerHint.setVisibility(View.VISIBLE);
				mGameManagerShownNumber.setText("" + shownNumber);
			} else {
				mGameManagerHint.setVisibility(View.GONE);
			}
			Logger.d("gc_dev_a", "shownNumber = " + shownNumber);
		}

	}

	/**
	 * Starts at most one silent upgrade round. It returns early when there are no installed or
	 * upgradeable games, or when a silent game-update download already exists. Otherwise it
	 * requests upgrade info for the model's games, and the listener below marks entries and starts
	 * a download.
	 */
	protected void autoUpdateGame() {
		List<GameInfo> installedData = GameCenterModel
				.getInstalledGameManagerData();
		List<GameInfo> upgradedData = GameCenterModel
				.getUpgradeGameManagerData();

		if (installedData.size() == 0 && upgradedData.size() == 0) {
			logs("loadDatas->load installed data size == 0,   loadDatas return!");
			return;
		}

		int count = DownloadManager.getInstance(this).getSilentInfosFromSQL(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA,
				false).size();
		if (count > 0) {
			logs("exist auto-update game");
			return;
		}

		final String url = URLContainer
				.getGamesUpgradationUrl(GameCenterModel.getUpgradationPara());
		logs("Game Upgradation url:" + url);
		GetGamesUpgradationService service = new GetGamesUpgradationService(
				this);
		service.fetchResponse(url, new MyOnGameUpgradationServiceListener());
	}

	protected void checkAndLaunchSearchPage() {
		GameAnalytics.trackCustomClick(
				getApplicationContext(), null,
				"gc_navigate|gc_search",
				"搜索按钮点击", "导航栏");
		if (!SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
			showNetTipsAutomatic();
		} else {
			AppClickActionUtils
					.launchGameSearchActivity(GameBaseActivity.this);
		}
	}

	/**
	 * Each game in the server response is matched against the managed list by package and version.
	 */
	protected void checkGamesUpgradation(GameUpgradationInfo info) {
		for (GameInfo temp : info.games) {
			checkAndUpdateGameStatus(temp);
		}
	}

	/**
	 * With a title bar, a first back press stores any search text under "searchword" with result
	 * code 10 before onBackPressed finishes the activity. A result set after finishing would not
	 * reach the caller. The event is then still passed to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			if (hasTitleBar()) {
				String insert_name = et_search_game.getText().toString().trim();
				if (!TextUtils.isEmpty(insert_name)) {
					Intent intent = new Intent();
					intent.putExtra("searchword", insert_name);
					setResult(10, intent);
				}
				onBackPressed();
			} else {

				onBackPressed();
				return super.dispatchKeyEvent(event);
			}

		}
		return super.dispatchKeyEvent(event);
	}

	abstract String getPageName();

	public Toast getToast() {
		return mToast;
	}

	protected void handleBackButtonPressed() {
		onBackPressed();
	}

	protected void handleSearchKeyPressed() {
		checkAndLaunchSearchPage();
	}

	/**
	 * Subclasses return false to skip the custom title; every title-bar step in this class then
	 * does nothing.
	 */
	public boolean hasTitleBar() {
		return true;
	}

	/**
	 * A null info counts as not on board. A missing on_board value counts as on board, and only
	 * the exact string "false" marks a game as off board.
	 */
	public boolean isGameOnboard(GameInfo info) {
		boolean onboard = false;
		if (info != null) {
			if (info.on_board == null) {
				onboard = true;
			} else {
				if (!info.on_board.equals("false")) {
					onboard = true;
				}
			}
		}
		return onboard;

	}

	protected boolean isShowTitle() {
		return true;
	}

	/**
	 * The order matters: window features before setLayout, title views after it, and listeners
	 * before preloading so that model changes reach this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.d("gc_dev_b", "test my local change 9-23 6:20");

		initConfiguration();
		setLayout();
		setTitleBar();

		initListeners();
		preloadDatas();
		updateUnfinishedTaskNumber();
	}

	/**
	 * Unregisters from the model so the shared model stops calling back into a destroyed activity.
	 */
	protected void onDestroy() {
		super.onDestroy();
		mOnActivityLifeCycleChangedListener
				.onActivityDestroyed(getApplicationContext());
		mGameCenterModel.removeOnGameInfoChangedListener(this);
	}

	@Override
	public void onGameInfoProgressChanged(String url) {

	}

	@Override
	public void onGameInfoStatusChanged(String url) {
		updateUnfinishedTaskNumber();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		final boolean handled;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			handleSearchKeyPressed();
			handled = true;
			break;
		default:
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameAnalytics.endSession(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume opens an analytics session under the subclass's page name, which onPause
		// closes, and refreshes the gift badge.
		GameAnalytics.startSession(this, getPageName(), null);

		setPresentNewCount();
	}

	protected void refreshPresentNewCount() {
		isPresentNewShow = true;
		setPresentNewCount();
	}

	public void setActivityLifeCycleChangedListener(
			OnActivityLifeCycleChangedListener listener) {
		mOnActivityLifeCycleChangedListener = listener;
	}

	public abstract void setLayout();

	/**
	 * An empty name hides both the title text and its separator line.
	 */
	protected void setTitlePageName(String name) {  
		if (mTitlePageName != null) {
			if (TextUtils.isEmpty(name)) {
				mTitleLine.setVisibility(View.GONE);
				mTitlePageName.setVisibility(View.GONE);
			} else {
				mTitleLine.setVisibility(View.VISIBLE);
				mTitlePageName.setVisibility(View.VISIBLE);
				mTitlePageName.setText(name);
			}
		}
	}

	public void showGameUnBoard() {
		showNetTips(getResources().getString(R.string.on_no_board));
	}

	/**
	 * Any toast still showing is cancelled first, so quick successive tips replace one another
	 * instead of queueing.
	 */
	public void showNetTips(String tips) {
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(this, tips, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public void showNetTipsAutomatic() {
		showNetTips(getNetWorkTipResId(this));
	}

	class MyOnGameUpgradationServiceListener implements
			OnGameUpgradationServiceListener {

		@Override
		public void onFailed(FailedInfo failedInfo) {
			Logger.e("GameCenterHomeActivity", "no one app can update!!!");
		}

		/**
		 * 更新列表中的游戏信息，并启动第一个可以开始的静默更新
		 */
		@Override
		public void onSuccess(GameUpgradationInfo info) {
			checkGamesUpgradation(info);

			List<GameInfo> mList = GameCenterModel.getUpgradeGameManagerData();
			for (GameInfo gameInfo : mList) {
				DownloadInfo downloadInfo = new DownloadInfo.Builder()
						.setIcon(gameInfo.getLogo())
						.setPackageName(gameInfo.packagename)
						.setVersion(gameInfo.ver_code)
						.setUrl(gameInfo.download_link).setId(gameInfo.id)
						.setTitle(gameInfo.appname).setType(DownloadInfo.DOWNLOAD_TYPE_SILENT_GAME_UPDATA).build();
				boolean isSuccess = DownloadManager.getInstance(
						getApplicationContext()).startGameSilentUpdate(
						downloadInfo);
				if (isSuccess) {
					GameCustomNotification.clearSingleUpgradeNotify(
							getApplicationContext(), gameInfo.packagename);
					break;
				}
			}
		}
	}

	public interface OnActivityLifeCycleChangedListener {

		public void onActivityCreated();

		public void onActivityDestroyed(Context context);
	}
}
