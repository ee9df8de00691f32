/*
 * Shows a paged list of games for one of three source codes taken from the "source" intent extra.
 * Each page is fetched over the network and appended to a shared list that feeds the adapter.
 * onCreate reads the extras, builds the views, registers listeners and requests the first page.
 * Later pages are requested when the list comes to rest on its last row, when the footer or the
 * empty view is tapped, or when the network returns after a load was skipped. Download progress
 * refreshes go through a shared delay handler and wait while the list scrolls.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.gamecenter.adapter.GameRankAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameListInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetGameListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class GameRankActivity extends GameBaseActivity implements GetGameListService.OnGameListServiceListener,OnGameInfoChangedListener,
	OnClickListener,NetworkStateChangeReceiver.OnNetworkAvailbleListener,OnScrollListener,DelayNotifyHandler.OnDelayNotifyListener{
	
	private ListView mListView;
	private View mFootView;
	private View mShortFootView;
	private GameRankAdapter mAdapter;
	private RelativeLayout mNoResultView;
	private LoadingView mLoadingView;
	/**
	 * Stays empty when the source matches none of the three codes.
	 */
	private String mPageName = "";
	private String mSource;
	private String mPosterUrl;
	private String mBoxId;
	
	/**
	 * Total page count from the first valid response; it stays 0 until then, and isLastPage needs
	 * mEndPage != 0 to handle that.
	 */
	private int mPageCount = 0;
	/**
	 * Pages appended so far; the next request always asks for page mEndPage + 1.
	 */
	private int mEndPage;
	/**
	 * Blocks a second request while one is in flight; onSuccess and onFailed clear it.
	 */
	private boolean isLoadingData = false;
	/**
	 * True only after a load was skipped for lack of network, so onNetworkAvailable knows to retry
	 * it.
	 */
	private boolean mIsAutoLoad= false;
	
	/**
	 * Set from the scroll state so onDelayNotify can hold adapter refreshes until the list is
	 * idle.
	 */
	private boolean isScrolling = false;
	
	/**
	 * Holds every page's games; the adapter gets this same list on each success.
	 */
	private List<GameInfo> mGameList=new ArrayList<GameInfo>();
	private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();
	
	@Override
	public void setLayout() {
		setContentView(R.layout.activity_game_rank);
	}

	@Override
	String getPageName() {
		return mPageName;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// loadData must come first: initViews uses mPageName and mSource, and loadNewPage builds
		// its URL from mSource and mBoxId.
		loadData();
		initViews();
		registerReceivers();
		loadNewPage();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceivers();
		
		clearToast();
	}
	
	private void clearToast(){
		Toast toast = getToast();
		if(toast != null){
			toast.cancel();
		}
	}
	
	public void registerReceivers(){
		mGameCenterModel.addOnNetworkStateChangeReceiver(this);
		// Keyed by hashCode so that unRegisterReceivers and sendSimpleMessage address this same
		// listener.
		mDelayHandler.addListener(hashCode(), this);
	}
	
	public void unRegisterReceivers(){
		mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
		mDelayHandler.removeListener(hashCode());
	}
	
	private void loadData(){
		Intent intent = getIntent();
		mSource = intent.getStringExtra("source");
		// Only these three codes set a page name; the "38" source also takes a poster URL, title
		// and box id from the extras.
		if(mSource.equalsIgnoreCase("45")){
			mPageName = getString(R.string.game_net_rank);
		}else if(mSource.equalsIgnoreCase("44")){
			mPageName = getString(R.string.game_single_rank);
		}else if("38".equalsIgnoreCase(mSource)){
			mPosterUrl = intent.getStringExtra("posterUrl");
			mPageName = intent.getStringExtra("title");
			mBoxId = intent.getStringExtra("boxId");
		}
	}
	
	private void initViews(){
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.gamecenter_group);
		mNoResultView = (RelativeLayout)findViewById(R.id.game_activity_no_result_layout);
		mNoResultView.setOnClickListener(this);
		mLoadingView = new LoadingView(GameRankActivity.this, rootLayout, isYoukuApp());
		
		LayoutInflater inflater = LayoutInflater.from(this);
		mFootView = initFootView(inflater, null);
		
		mListView = (ListView)findViewById(R.id.scrollcontainer);
		mListView.setOnScrollListener(this);
		mListView.setDivider(null);
		// The footer starts GONE. It becomes visible after a success with more pages left, or
		// after a failure once a page is shown.
		mListView.addFooterView(mFootView);
		setTitlePageName(mPageName);
		
		mAdapter = new GameRankAdapter(this, false, GAME_RANK_ACTIVITY, mSource);
		mListView.setAdapter(mAdapter);
	}
	
	private View initFootView(LayoutInflater inflater,ViewGroup parent){
		View footView = inflater.inflate(R.layout.widget_game_loadding, parent,false);
		footView.setOnClickListener(this);
		footView.setVisibility(View.GONE);
		return footView;
	}

	@Override
	public void onClick(View v) {
		
		if(mFootView==v){
			loadNewPage();
		}else if(mNoResultView == v){
			loadNewPage();
		}
	}
	
	private void loadNewPage() {
		// Once the last page is loaded, any further request only shows a notice. For example, with
		// mEndPage 2 and mPageCount 2, no fetch is made.
		if (isLastPage()) {
			handleLastPageRefresh();
		} else {
			// Reset on every attempt and set again only when offline, so a reconnect retries a
			// skipped load once.
			mIsAutoLoad = false;
			if(isLoadingData) {
				return;
			}
			if (!SystemUtils.isNetWorkAvaliable(this)) {
				mIsAutoLoad = true;
				// true suppresses the network tip, since the skip is silent.
				setFailedUI(true);
				
			} else {
				showLoadingUI();
				// Set before the fetch so that scroll and tap triggers arriving meanwhile return
				// early.
				isLoadingData = true;
				(new GetGameListService(this)).fetchResponse(getURL(), this);
			}
		}
		
	}
 
	@Override
	public void onSuccess(GameListInfo result) {
		// Drops results that arrive after the activity began finishing.
		if(isFinishing()) return;
		
		isLoadingData = false;
		// A response counts as valid if it has games or promotion apps; an empty one is shown as a
		// failure without a tip.
		if (!isValidResult(result)) {
			setFailedUI(true);
			return;
		} 
		// Read only from the first page, so later responses cannot move the limit.
		if (mPageCount == 0) {
			mPageCount = result.getPageCount();
		}
		
		mGameList.addAll(result.getGameList());
		// Example: a first page reporting 3 pages gives mEndPage 1; hasNextPage checks 2 <= 3, so
		// the footer shows.
		mEndPage += 1;
		setSuccessUI();
	}
	
	@Override
	public void onFailed(GetResponseService.FailedInfo error) {
		if(isFinishing()) return;
		isLoadingData = false;
		// false makes setFailedUI show the network tip.
		setFailedUI(false);
	}
	
	@Override
	public void onNetworkAvailable() {
		// Retries only a load deferred for lack of network, and only while the last page has not
		// been reached.
		if (!isLastPage() && mIsAutoLoad) {
			loadNewPage();
		}
	}
	
	private void setFootViewLoadingTitle(){
		// The first load uses the full-screen loading view, so the footer text changes only for
		// later pages.
		if(mEndPage != 0){
			((TextView)mFootView.findViewById(R.id.widget_game_loadding_title1)).setText(R.string.game_center_tips_loadding);
			mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(View.GONE);
		}	
	}
	
	private String getURL() {
		String url = null;
		if("38".equalsIgnoreCase(mSource)){
			url = URLContainer.getHomeBoxGameListUrl(mBoxId,mEndPage + 1);
		}else if(mSource.equalsIgnoreCase("45")){
			url = URLContainer.getRankActivityDataUrl(0, mEndPage + 1);
		}else if(mSource.equalsIgnoreCase("44")){
			url = URLContainer.getRankActivityDataUrl(1, mEndPage + 1);
		}
		return url;
	}
	
	private boolean isValidResult(GameListInfo info) {
		if (info == null) {
			return false;
		}
		if ((info.getGameList() != null && info.getGameList().size() != 0) || 
			(info.promotion_apps != null && info.promotion_apps.size() != 0)) {
			return true;
		}
		return false;
	}
	
	
	private boolean hasNextPage() {
		// Example: with mPageCount 3, mEndPage 2 gives 3 <= 3, which is true; mEndPage 3 gives
		// false.
		return (mEndPage + 1) <= mPageCount ? true : false;
	}
	
	private boolean isLastPage() {
		// Before any page loads, both values are 0; the mEndPage != 0 check keeps that from
		// counting as the last page.
		return (mEndPage != 0) && (mEndPage == mPageCount) ? true : false;
	}
	
	private void handleLastPageRefresh() {
		showNetTips(getResources().getString(R.string.tab_last_page_prompt));
	}
		
	//set UI		
	private void showLoadingUI() {
		mNoResultView.setVisibility(View.GONE);
		if (mEndPage == 0) {
			mLoadingView.startAnimation();
		}
		setFootViewLoadingTitle();
	}
	
	private void setFailedUI(boolean isBackGround) {
		if(!isBackGround){
			showNetTipsAutomatic();
		}
		// If nothing is loaded yet, the list hides and the no-result view shows, and tapping it
		// retries. Otherwise the footer becomes a retry message.
		if (mEndPage == 0) {
			mLoadingView.stopAnimation();
			mListView.setVisibility(View.GONE);
			mNoResultView.setVisibility(View.VISIBLE);
		} else {
			mFootView.setVisibility(View.VISIBLE);
			TextView title1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
			// The text depends on current connectivity, and title2 is shown only when online.
			title1.setText(getFootViewFailedTitleResId(this));
			
			TextView title2 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title2);
			setTitle2Content(this, title2);
		}
	}
	
	private void setSuccessUI(){
		mLoadingView.stopAnimation();
		if (hasNextPage()) {
			mFootView.setVisibility(View.VISIBLE);
		} else {
			//当分页数据加载完了，处理footView
			mListView.removeFooterView(mFootView);
			// Replaces the loading footer with a spacer footer; any earlier spacer is removed
			// first, so only one is attached.
			addIntervalFoot();
		}
		
		// Runs only when the first page arrives, so a single header is added.
		if(mEndPage==1)
		{
			addHeaderView();
		}
		
		mListView.setVisibility(View.VISIBLE);
		mNoResultView.setVisibility(View.GONE);
		
		mAdapter.setData(mGameList);
		// Needed because the adapter keeps the same list object, which has grown in place.
		mAdapter.notifyDataSetChanged();
	}
	
	
	public static String getFootViewFailedTitleResId(Context con) {
		return SystemUtils.isNetWorkAvaliable(con) ?
				con.getResources().getString(R.string.game_center_tips_no_network_retry) : con.getResources().getString(R.string.game_center_tips_no_network);
	}
	
	private void setTitle2Content(Context con, TextView view) {
		if (SystemUtils.isNetWorkAvaliable(con)) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}
	
	//add header view and footer
	private void addHeaderView() {
		
		// Uses the poster header when a poster URL came in the intent, and the plain rank header
		// otherwise.
		if(!TextUtils.isEmpty(mPosterUrl))
		{
			View header = initHeaderViewPoster(LayoutInflater.from(this));
			header.setVisibility(View.VISIBLE);
			ImageView iv = (ImageView) header.findViewById(R.id.poster);
			mListView.addHeaderView(header);
			
			ImageLoaderHelper.getInstance().displayListenerImage(mPosterUrl,iv);
		}
		else
		{
			View header = LayoutInflater.from(this).inflate(R.layout.layout_game_rank_header, null);
			mListView.addHeaderView(header);
		}
		
	}
	
	private void addIntervalFoot() {
		if(mShortFootView != null){
			mListView.removeFooterView(mShortFootView);
		}
		// The spacer footer reuses the rank header layout.
		mShortFootView = LayoutInflater.from(this).inflate(R.layout.layout_game_rank_header, null);
		mListView.addFooterView(mShortFootView);
	}

	private View initHeaderViewPoster(LayoutInflater inflater) {
		View footView = inflater.inflate(R.layout.layout_game_category_poster, null,false);
		return footView;
	}
	
	//listener scroll
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			isScrolling = false;
			// getCount includes headers and footers, so this fires when the last row of any kind
			// is visible at rest.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadNewPage();
			} 
		} else {
			isScrolling = true;
		}
	}
	
	@Override
	public void onDelayNotify() {
		if(isScrolling){
			// While scrolling, the notify is posted again rather than run, so the refresh waits
			// until scrolling stops.
			DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGameInfoStatusChanged(String gameId) {
		super.onGameInfoStatusChanged(gameId);
		// Refreshes only when the changed game is among this adapter's items.
		if(mAdapter.contains(gameId)){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGameInfoProgressChanged(String gameId) {
		super.onGameInfoProgressChanged(gameId);
		if(mAdapter.contains(gameId)){
			// Progress changes post to the delay handler instead of refreshing at once;
			// onDelayNotify refreshes when the list is not scrolling.
			DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
		}
	}
}
