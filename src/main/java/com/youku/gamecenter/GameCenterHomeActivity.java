/*
 * Runs the game centre's tabbed home screen: it reads the launch intent (source, target tab,
 * shortcut flag and an optional game to download), then loads the home page data from the network
 * or, when offline, from a saved text file. Both the online callbacks and the offline callback end
 * in onSuccess or showFailed, which either builds the tab strip and pager or shows the
 * tap-to-retry view. Each tab view's id is set to its position, so that one number serves as view
 * id, pager page and adapter index in updateTabColor, onClick and updateTabs. Network listeners
 * registered in onCreate and removed in onDestroy show or hide a no-network banner, and statistics
 * requests record the launch source, the data type and tab clicks.
 */
package com.youku.gamecenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.adapter.GameHomeActivityAdapter;
import com.youku.gamecenter.data.HomePageInfo;
import com.youku.gamecenter.download.DownloadManager;
import com.youku.gamecenter.fragment.GameBaseFragment;
import com.youku.gamecenter.fragment.GameHomeFragment;
import com.youku.gamecenter.outer.HomeDialogHelper;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver.OnNetworkAvailbleListener;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver.OnNetworkUnavailableListener;
import com.youku.gamecenter.services.GetHomePageOfflineDataService;
import com.youku.gamecenter.services.GetHomePageOfflineDataService.onLoadHomePageOfflineDataListener;
import com.youku.gamecenter.services.GetHomePageService;
import com.youku.gamecenter.services.GetHomePageService.OnHomePageServiceListener;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.statistics.OfflineStatistics;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;

public class GameCenterHomeActivity extends GameBaseActivity implements OnClickListener, OnHomePageServiceListener, onLoadHomePageOfflineDataListener, OnNetworkAvailbleListener, OnNetworkUnavailableListener{

	public static final String LINKTO_HOME_PAGE = "home_page";
	public static final String LINKTO_CATEGORY_PAGE = "category_page";
	public static final String LINKTO_RANK_PAGE = "rank_page";
	public static final String LINKTO_EXTEND_PAGE = "extend_page";

	private static final int TAB_SPLIT_HEIGHT = 23;
	private ImageView mNoResultImageView;
	private TextView mNoResultTextView;

	private LoadingView mLoadingView;

	public ViewPager mViewPager;
	public int[] mFids = null;
	public HomePageInfo mHomePageInfo = new HomePageInfo();
	private LinearLayout mTabLayout;

	private GameHomeActivityAdapter myPagerAdapter;

	/**
	 * Static, so it outlives this activity; onDestroy resets it to -1 so a later instance does not
	 * start with a stale fragment id.
	 */
	public static int sCurrentFocusFragmentId = -1;

	private String mSource;
	private HomeDialogHelper mHomeDialogHelper;

	private String mLinkTo;
	private RelativeLayout mTabWraplaLayout;
	private int width;

	/**
	 * Set in loadSavedInstance when the intent's "source" extra is "shortcut"; it changes the
	 * tracked source and what the back button does.
	 */
	boolean mFromShortcut = false;
	private View mNoNetworkTipView;
	private View mSetnetBtn;
	private boolean mIsNeedSetOfflineEndPage = false; // 是否需要设置首页开始加载的页码

	/**
	 * The order of steps matters: loadSavedInstance sets mFromShortcut before initTrack reads it
	 * in getSource, and initView must create the loading and retry views before initDatas calls
	 * getData, which uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadManager.getInstance(getApplicationContext());
		loadSavedInstance(savedInstanceState);
		initTrack();
		initView();
		initDatas();
		registerReceivers();
		OfflineStatistics.sendStaticstics(getApplicationContext());
	}

	private void loadSavedInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("fIds")) {
				mFids = savedInstanceState.getIntArray("fIds");
			}

		}

		// "link_to" holds one of the LINKTO_ constants; getTargetId maps it to a tab id once the
		// tabs have loaded.
		if (getIntent().hasExtra("link_to")) {
			mLinkTo = getIntent().getStringExtra("link_to");
		}

		if (isFromShorctcut()) {
			mFromShortcut = true;
		}
	}

	private void initView() {
		mTabLayout = (LinearLayout) findViewById(R.id.layout_tab);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// Keeps up to four pages on each side of the current one alive, so switching among the
		// tabs does not rebuild their fragments.
		mViewPager.setOffscreenPageLimit(4);

		mLoadingView = new LoadingView(this,
				(RelativeLayout) findViewById(R.id.game_center_home), isYoukuApp());
		mTabWraplaLayout = (RelativeLayout) findViewById(R.id.tab_wrap_layout);
		// Stays hidden until onSuccess or showFailed finds at least one tab to show.
		mTabWraplaLayout.setVisibility(View.INVISIBLE);

		mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
		mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);
		// The empty-result image doubles as the retry button and reruns the whole online or
		// offline load.
		mNoResultImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getData();
			}
		});

		mNoNetworkTipView = initNoNetworkView();
		setTitlePageName(getResources().getString(R.string.game_title_tudou));
	}

	private View initNoNetworkView() {
		View v = findViewById(R.id.no_net_layout);
		mSetnetBtn = v.findViewById(R.id.btn_net_setting);
		mSetnetBtn.setOnClickListener(this);
		// The banner only starts visible when there is no network at launch; after that,
		// onNetworkAvailable and onNetworkUnavailable toggle it.
		if (!SystemUtils.isNetWorkAvaliable(this)) {
			v.setVisibility(View.VISIBLE);
		}
		return v;
	}

	private boolean isFromShorctcut() {
		boolean ret = false;
		if (getIntent() != null) {
			String source = getIntent().getStringExtra("source");
			if (!TextUtils.isEmpty(source) && source.equals("shortcut")) {
				ret = true;
			}
		}
		return ret;
	}

	private void initDatas() {
		mHomeDialogHelper = new HomeDialogHelper(this);
		mHomeDialogHelper.preLoadDatas();
		getData();
	}

	public static boolean notFreeFlowDialogIsShow = false;

	/**
	 * Hides any earlier retry view and starts the spinner, then picks a source: with a network it
	 * reports the interface type and requests the page, and without one it reports the offline
	 * type and reads the saved file.
	 */
	private void getData() {
		mNoResultImageView.setVisibility(View.GONE);
		mNoResultTextView.setVisibility(View.GONE);
		startLoading();
		if (SystemUtils.isNetWorkAvaliable(getApplicationContext())) {
			sendTrack(mSource, URLContainer.TYPE_INTERFACE);
			fetchGameListByPage(0, 1);
		} else {
			sendTrack(mSource, URLContainer.TYPE_OFFLINE);
			handleOfflineData();
		}
	}

	/**
	 * 处理离线数据
	 */
	private void handleOfflineData() {
		// Reads the file that holds the home page data and reports to onLoadOfflineDataFinish,
		// which treats a null result as failure.
		GetHomePageOfflineDataService loadOfflineHomePageDataService = new GetHomePageOfflineDataService(this);
		loadOfflineHomePageDataService.loadStringFromTxt(GetHomePageService.HOME_PAGE_OFFLINE_DATA_FILE_NAME, this);
	}

	private void initTrack() {
		Intent intent = getIntent();
		mSource = null;
		// When the intent carries a non-empty "url", a download starts at once with the tracked
		// source and optional game tag; with no url, only the source is recorded.
		if (intent != null) {
			mSource = getSource(intent);
			Logger.d("GameCenter", "source: " + mSource);

			String packageName = intent.getStringExtra("packageName");
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");
			String img_url = intent.getStringExtra("icon");
			int version = intent.getIntExtra("version", 0);
			String id = intent.getStringExtra("gameid");
			String gameTag = intent.getStringExtra("gametag");

			if (!TextUtils.isEmpty(url)) {
				String gameTagInfo = getStatisticText(gameTag);
				DownloadManager.getInstance(getApplicationContext())
						.startDownload(packageName, title, url, img_url,
								version, mSource, id, gameTagInfo);
			}
		} // if
	}

	/**
	 * Builds a query fragment for the download statistics; for example "abc" gives "&gametag=abc",
	 * while a null or empty tag gives "".
	 */
	private String getStatisticText(String gameTag) {
		String gameTagCode = "";
		if (!TextUtils.isEmpty(gameTag)) {
			gameTagCode = gameTagCode + "&gametag=" + gameTag;
		}
		return gameTagCode;
	}

	/**
	 * Precedence is shortcut, then the "source" extra, then the "source" query parameter of the
	 * intent's data URI, then "-1"; for example, a URI ending in "?source=7" with no extra gives
	 * "7".
	 */
	private String getSource(Intent intent) {
		String ret = null;
		if (mFromShortcut) {
			ret = "15";// shortcut 对应的source名称
		} else {
			ret = intent.getStringExtra("source");
			if (TextUtils.isEmpty(ret)) {
				Uri data = intent.getData();
				if (data == null) {
					ret = "-1";
				} else {
					String param = data.getQueryParameter("source");
					if (TextUtils.isEmpty(param)) {
						ret = "-1";
					} else {
						ret = param;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Relies on tab views having ids 0 to size-1 set in drawTabs; dividers have no such ids, so
	 * findViewById returns only tabs. The chosen tab is also disabled, which makes a tap on it
	 * perform no click.
	 */
	public void updateTabColor(int index) {
		for (int i = 0; i < mHomePageInfo.tabs.size(); i++) {
			View tab = findViewById(i);
			if (tab != null) {
				tab.setSelected(false);
				tab.setEnabled(true);
			}
		}

		View selectedTab = findViewById(index);
		if (selectedTab != null) {
			selectedTab.setSelected(true);
			selectedTab.setEnabled(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Clears the support fragment manager's saved state so that the pager's fragments are
			// not restored from it; the adapter created in updateTabs supplies new ones.
			outState.putParcelable("android:support:fragments", null);
		}
		saveFragmentIds(outState);
	}

	private void saveFragmentIds(Bundle outState) {
		// Nothing is saved until the adapter exists and has pages; mFids then holds one fragment
		// id per page, in page order.
		if (myPagerAdapter != null && myPagerAdapter.getCount() > 0) {
			int count = myPagerAdapter.getCount();
			int[] ids = new int[count];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = myPagerAdapter.getItem(i).getId();
			}
			outState.putIntArray("fIds", ids);
		}
	}

	@Override
	protected void handleBackButtonPressed() {
		// A shortcut launch goes back through the client's home page before the usual back
		// handling runs.
		if (mFromShortcut) {
			AppClickActionUtils.launchClientHomePage(this);
		}
		super.handleBackButtonPressed();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike initTrack, this passes the intent's raw "source" extra and a null game tag to the
		// download, and leaves mSource unchanged.
		if (intent != null) {
			String source = intent.getStringExtra("source");

			String packageName = intent.getStringExtra("packageName");
			String title = intent.getStringExtra("title");
			String url = intent.getStringExtra("url");
			String img_url = intent.getStringExtra("icon");
			int version = intent.getIntExtra("version", 0);
			String id = intent.getStringExtra("gameid");

			if (!TextUtils.isEmpty(url)) {
				DownloadManager.getInstance(getApplicationContext())
						.startDownload(packageName, title, url, img_url,
								version, source, id, null);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unRegisterReceivers();
		mGameCenterModel = null;
		sCurrentFocusFragmentId = -1;

		Toast toast = getToast();
		if (toast != null) {
			toast.cancel();
		}
	}

	public void startLoading() {
		mLoadingView.startAnimation();
	}

	public void stopLoading() {
		mLoadingView.stopAnimation();
	}

	/**
	 * 绘制标签
	 */
	private void drawTabs(int screenW) {
		// A zero width falls back to the laid-out width of the tab strip. With a 1080 px screen,
		// four tabs and a zero margin, each tab is 1080 / 4 = 270 px wide; dividers go only
		// between tabs, so four tabs get three.
		if (screenW != 0) {
			width = screenW;
		} else {
			width = mTabLayout.getWidth();
		}
		float minMargin = SystemUtils.dip2px(GameCenterHomeActivity.this, 0);
		float w = (width - (mHomePageInfo.tabs.size() - 1) * minMargin)
				/ mHomePageInfo.tabs.size();

		for (int i = 0; i < mHomePageInfo.tabs.size(); i++) {
			TextView tabTitle = (TextView) getLayoutInflater().inflate(
					R.layout.tab_title_textview, null);
			tabTitle.setId(i);
			tabTitle.setText(mHomePageInfo.tabs.get(i).name);
			tabTitle.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) w, LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			tabTitle.setLayoutParams(params);
			mTabLayout.addView(tabTitle);

			if (i < mHomePageInfo.tabs.size() - 1) {
				ImageView img = (ImageView) getLayoutInflater().inflate(
						R.layout.tav_title_divider_line, null);
				
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params1.gravity = Gravity.CENTER_VERTICAL;
				img.setLayoutParams(params1);
				mTabLayout.addView(img);
			}
		}
	}

	/**
	 * 更新标签
	 */
	private void updateTabs() {
		// Tabs must be non-empty here; onSuccess returns before this call when there are none.
		Logger.d("GameCenterHome", "updateTabs");

		final int homeIndex = mHomePageInfo.homePageIndex;
		int requestPage = getRequestPage();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		drawTabs(dm.widthPixels);
		updateTabColor(homeIndex);
		myPagerAdapter = new GameHomeActivityAdapter(getSupportFragmentManager(), this, mViewPager);
		mViewPager.setAdapter(myPagerAdapter);
		mViewPager.setCurrentItem(homeIndex);
		// The page's onSuccess and the offline end page are posted to a later pass of the main
		// thread, after setAdapter and setCurrentItem, and the adapter item at homeIndex is cast
		// to GameHomeFragment.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				((GameHomeFragment)(myPagerAdapter.getItem(homeIndex))).onSuccess(mHomePageInfo);
				if(mIsNeedSetOfflineEndPage) {
					setGameHomeFragmentEndPage();
				}
			}
		});
		
		// A "link_to" target that differs from the home tab moves the pager on to that tab after
		// the home page has been set up.
		if (requestPage != mHomePageInfo.homePageIndex) {
			mViewPager.setCurrentItem(requestPage);
		}
	}
	
	/**
	 * 设置首页首次加载的页码
	 */
	private void setGameHomeFragmentEndPage(){
		// The page number comes from the "offlineData" preferences and is 0 when it was never
		// stored.
		SharedPreferences sharedPreferences = getSharedPreferences("offlineData", MODE_PRIVATE);
		int pageNum = sharedPreferences.getInt("home_page_offline_data_end_page", 0);
		((GameHomeFragment)myPagerAdapter.getItem(mHomePageInfo.homePageIndex)).setOfflineDataEndPage(pageNum);
	}

	/**
	 * Returns the position of the first tab whose id matches the target, or 0 when none matches;
	 * for example "rank_page" gives GAME_RANK_TAB, and if that is tabs.get(2).id the result is 2.
	 */
	private int getRequestPage() {
		int index = 0;
		int id = getTargetId(mLinkTo);
		for (int i = 0; i < mHomePageInfo.tabs.size(); i++) {
			if (id == mHomePageInfo.tabs.get(i).id) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_game_home);
	}

	/**
	 * If tabs were shown before, a later failure keeps them and hides the retry view; only with no
	 * tabs does the retry image appear.
	 */
	private void showFailed() {
		if (isFinishing()) {
			return;
		}
		stopLoading();
		if (mHomePageInfo.tabs != null && mHomePageInfo.tabs.size() > 0) {
			mNoResultImageView.setVisibility(View.GONE);
			mNoResultTextView.setVisibility(View.GONE);
			mTabWraplaLayout.setVisibility(View.VISIBLE);
		} else {
			mTabWraplaLayout.setVisibility(View.INVISIBLE);
			mNoResultImageView.setVisibility(View.VISIBLE);
			mNoResultTextView.setVisibility(View.VISIBLE);
		}
		logs("showFailed " + " not call tipInstall");
	}

	public void fetchGameListByPage(int page, int pageSize) {
		Logger.d("PlayFlow", getSimpleClassName() + " -> " + "fetchGameListByPage( " + page + " , " + pageSize + " )");
		// Results arrive in onSuccess or onFailed, since this activity is the service's listener.
		String url = URLContainer.getGameHomePageUrlByPage(1);
		GetHomePageService homePageService = new GetHomePageService(this);
		homePageService.fetchResponse(url, this);
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo info) {
		if (!isFinishing()) {
			showFailed();
			showNetTipsAutomatic();
		} else {
			return;
		}
	}
	
	/**
	 * Sends the tab-click statistic with location type 0 and the clicked fragment's id.
	 */
	private void sendClickTrack(int id) {
		String urlString = GameTrack.setBaseParam(getApplicationContext(), URLContainer.GAME_PAGE_STATISTICS);
		urlString = urlString + "&location_type=" + 0 + "&locationid=" + id;
		new GameStatisticsTask(urlString, getApplicationContext()).execute();
	}

	@Override
	public void onSuccess(final HomePageInfo mHomePageInfo) {
		if (!isFinishing()) {
			this.mHomePageInfo = mHomePageInfo;
			if(this.mHomePageInfo.tabs != null && this.mHomePageInfo.tabs.size() > 0) {
				mTabWraplaLayout.setVisibility(View.VISIBLE);
				// The home dialog is checked only when there are tabs to show.
				mHomeDialogHelper.checkAndShowHomePageDialog(this);
			}else {
				mTabWraplaLayout.setVisibility(View.INVISIBLE);
				// With no tabs there is no page to show: offer the retry instead.
				showFailed();
				return;
			}
			// Tabs are drawn and the pager is filled before the spinner stops, because onClick
			// ignores tab taps while the loading animation runs.
			updateTabs();
			stopLoading();
			autoUpdateGame();
			logs("onSuccess " + " call tipInstall");
		}
	}

	@Override
	public void onClick(View v) {
		if(mSetnetBtn == v) {
			SystemUtils.openSystemNetSettingPage(this);
		}else {
			// Tab taps are ignored while loading, because the adapter and tabs may not exist yet.
			if (mLoadingView.isAniStart) {
				return;
			}
			GameAnalytics.trackPageClick(getApplicationContext(), mViewPager.getCurrentItem(), v.getId());
			updateTabColor(v.getId());
			// The tab's id is also its page index in the adapter; the click statistic is sent only
			// for a positive fragment id.
			sCurrentFocusFragmentId = ((GameBaseFragment)myPagerAdapter.getItem(v.getId())).mId;
			mViewPager.setCurrentItem(v.getId());
			if (sCurrentFocusFragmentId > 0) {
				sendClickTrack(sCurrentFocusFragmentId);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// All tab views and dividers are removed first, so that drawing again does not duplicate
		// them; the pager's current page is then selected again.
		mTabLayout.removeAllViews();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		drawTabs(dm.widthPixels);
		updateTabColor(mViewPager.getCurrentItem());
	}

	@Override
	public void onLoadOfflineDataFinish(HomePageInfo mHomePageInfo) {
		// Offline data that loads takes the same onSuccess path as online data, and the flag makes
		// updateTabs also apply the stored end page.
		if(mHomePageInfo == null) {
			showFailed();
			showNetTipsAutomatic();
		}else {
			mIsNeedSetOfflineEndPage = true;
			onSuccess(mHomePageInfo);
		}
	}
	

	@Override
	String getPageName() {
		return "游戏中心首页";
	}

	private void registerReceivers() {
		// The receiver is registered before the listeners are added, and unRegisterReceivers
		// removes them in reverse order.
		mGameCenterModel.registerReceiver(this);
		mGameCenterModel.addOnNetworkStateChangeReceiver(this);
		mGameCenterModel.addOnNetworkStateChangeNoNetworkReceiver(this);
	}

	private void unRegisterReceivers() {
		mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
		mGameCenterModel.removeOnNetworkStateChangeNoNetworkReceiver(this);
		mGameCenterModel.unRegisterReceiver(this);
	}

	/** The page statistic: where the game centre was opened from and where its data came from. */
	private void sendTrack(String source, int type) {
		// Appends the launch source and the data type, online or offline, to the base statistics
		// URL; for example, a shortcut launch adds "&source=15".
		String url = GameTrack.setBaseParam(getApplicationContext(), URLContainer.GAME_PAGE_STATISTICS)
				+ "&source=" + source + "&type=" + type;
		new GameStatisticsTask(url, getApplicationContext()).execute();
	}

	/** The tab id that a "link_to" extra names; the home tab when it names none. */
	private int getTargetId(String linkTo) {
		// A null or unknown value falls through to GAME_HOME_TAB, so getRequestPage then looks for
		// the home tab.
		if (LINKTO_CATEGORY_PAGE.equals(linkTo)) {
			return GAME_CATEGORY_TAB;
		} else if (LINKTO_RANK_PAGE.equals(linkTo)) {
			return GAME_RANK_TAB;
		} else if (LINKTO_EXTEND_PAGE.equals(linkTo)) {
			return GAME_EXTEND_TAB;
		}
		return GAME_HOME_TAB;
	}

	@Override
	public void onNetworkAvailable() {
		mNoNetworkTipView.setVisibility(View.GONE);
	}

	@Override
	public void onNetworkUnavailable() {
		mNoNetworkTipView.setVisibility(View.VISIBLE);
	}
}
