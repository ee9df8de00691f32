/*
 * Shows the gift package list for one game, with a header describing the game and a bottom
 * download button whose look follows the game's download status. Loading starts in onCreate from
 * the intent's appId. GetPresentListService delivers each page to onSuccess, which first fetches
 * the game's detail info when none came from the cache, then appends the presents and counts the
 * page in mEndPage. Scrolling to the end while idle requests page mEndPage + 1 until mPagecount is
 * reached, and isLoaddingDatas allows only one request at a time. Status and progress callbacks
 * from GameCenterModel and DelayNotifyHandler redraw the download button until onDestroy
 * unregisters them.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.DelayNotifyHandler.OnDelayNotifyListener;
import com.youku.gamecenter.adapter.PresentListAdapter;
import com.youku.gamecenter.data.GameDetailInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentButtonHelper.onPresentStatusChangedListener;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentListInfo;
import com.youku.gamecenter.services.GetDetailPageService;
import com.youku.gamecenter.services.GetDetailPageService.OnDetailPageServiceListener;
import com.youku.gamecenter.services.GetPresentListService;
import com.youku.gamecenter.services.GetPresentListService.OnPresentListServiceListener;
import com.youku.gamecenter.services.GetResponseService.FailedInfo;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.ClickActionUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.InnerProgressView;
import com.youku.gamecenter.widgets.LoadingView;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏礼包列表页
 * 
 *
 */
public class GamePresentListActivity extends GameBaseActivity implements OnScrollListener, OnClickListener,
        OnPresentListServiceListener, onPresentStatusChangedListener, OnDelayNotifyListener {

    private String TAG = "GameCenter";
    /**
     * Grows by appending each loaded page and is handed to the adapter; it is never cleared, so a
     * page fetched twice would appear twice.
     */
    private List<PresentInfo> mPresentInfos = new ArrayList<PresentInfo>();
    /**
     * Filled from the cache when the intent carries pkgNameFromGameDetail, otherwise from the
     * detail-page request in getGameInfo; it stays null until one of these succeeds.
     */
    private GameInfo mGameInfo = null;
    private View mFootView;
    private Context mContext;
    private String mUrl, mAppId;
    private PresentListAdapter mAdapter;
    /**
     * mIsLoadNew is set by onScroll when the list end is in view; isLoaddingDatas is true from
     * request start until setSuccess or showFailed.
     */
    private boolean mIsLoadNew = false, isLoaddingDatas = false;
    private LoadingView mLoadingView;
    private ListView mListView;
    private RelativeLayout mParentLayout;
    private RelativeLayout mDownloadLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mGameInfoLayout;
    private TextView mTitleView;
    private TextView mSizeView;
    private TextView mDownloadCountView;
    private TextView mPresentCountView;
    private TextView mDownloadText;
    private ImageView mIconView;
    private ImageView mDownloadIcon;
    private ImageView mNoResultImageView;
    private TextView mNoResultTextView;
    private View mDownloadProgress;
    private InnerProgressView mInnerProgressView;
    private PresentButtonHelper mPresentHelper;

    private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();
    private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();
    /**
     * Progress value that draws the inner progress bar as full.
     */
    private static final int DOWNLOADING_DONE = 100;
    /**
     * mPagecount starts at 1 and is replaced by the server's page count on each response; mEndPage
     * counts pages loaded so far, so the next page to request is always mEndPage + 1.
     */
    private int mPagecount = 1, mEndPage = 0;

    private int totalPresentNum;
    private String mPackageNameFromSDK = null;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_present_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadDatas, because loadDatas uses mAdapter and
        // fetchPresentListInfoById uses the loading and no-result views.
        super.onCreate(savedInstanceState);
        mContext = this;
        initViews();
        loadDatas();
        initListener();
        registerReceivers();
    }

    private void initListener() {
        mInnerProgressView.setOnClickListener(new DownloadListener());
        mGameCenterModel.addOnGameInfoChangedListener(this);
        mNoResultImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retries the page after the last one that loaded, which is page 1 when nothing
                // has loaded yet.
                setUrl(URLContainer.getPresentListByAppIdUrl(mAppId, mEndPage + 1));
                fetchPresentListInfoById();
            }
        });
    }

    class DownloadListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // When the game is installed and the page was opened with a packagename extra,
            // finishing returns to the caller instead of launching the game again.
            if (mGameInfo.status == GameInfoStatus.STATUS_INSTALLED) {
                if (!TextUtils.isEmpty(mPackageNameFromSDK)) {
                    finish();
                } else {
                    AppClickActionUtils.handleLaunchApp(mContext, mGameInfo.packagename, mGameInfo.appname);
                }
            } else {
                ClickActionUtils.handleGameAction(mContext, mGameInfo, "1", 0, "",
                        false);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        mPresentHelper = PresentButtonHelper.getInstance();
        // The header is inflated with no parent and only attached later as the list header in
        // initListView.
        mGameInfoLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.widget_game_present_head, null);
        mIconView = (ImageView) mGameInfoLayout.findViewById(R.id.game_icon);
        mTitleView = (TextView) mGameInfoLayout.findViewById(R.id.game_name);
        mSizeView = (TextView) mGameInfoLayout.findViewById(R.id.game_size);
        mDownloadCountView = (TextView) mGameInfoLayout.findViewById(R.id.game_download_count);
        mPresentCountView = (TextView) mGameInfoLayout.findViewById(R.id.game_present_count);
        mListView = (ListView) findViewById(R.id.list_game_present);
        mParentLayout = (RelativeLayout) findViewById(R.id.detail_parent);
        mContentLayout = (RelativeLayout) findViewById(R.id.content_layout);
        mDownloadLayout = (RelativeLayout) findViewById(R.id.rl_download);
        mInnerProgressView = (InnerProgressView) findViewById(R.id.innerProgressView);
        mDownloadProgress = findViewById(R.id.download_progress);
        mDownloadIcon = (ImageView) findViewById(R.id.download_icon);
        mDownloadText = (TextView) findViewById(R.id.download_text);
        mLoadingView = new LoadingView(this, mParentLayout, GameBaseActivity.isYoukuApp());
        mNoResultImageView = (ImageView) findViewById(R.id.iv_no_result);
        mNoResultTextView = (TextView) findViewById(R.id.tv_no_result);

        // Content stays hidden behind the loading animation until the first page succeeds in
        // setSuccess.
        mContentLayout.setVisibility(View.INVISIBLE);

        initListView();
    }

    private void initListView() {
        mFootView = initFootView();
        // Header and footer are added before setAdapter, which older Android versions require.
        // Passing false keeps the game header from being selectable.
        mListView.addHeaderView(mGameInfoLayout, null, false);
        mListView.setOnScrollListener(this);
        mAdapter = new PresentListAdapter(this, mPresentHelper);
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }

    private View initFootView() {
        View view = LayoutInflater.from(this).inflate(R.layout.widget_game_loadding, null, false);
        // Hidden until a page loads and more pages remain; see
        // removeFootViewAndAddIntervalFootWhenNotHasNextPage.
        view.setVisibility(View.GONE);
        // A tap on the footer goes to onClick, which restarts loading through loadDatas.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * 加载数据
     */
    private void loadDatas() {

        // Also called again from a footer tap, which re-reads the same extras and requests page
        // mEndPage + 1.
        Intent intent = getIntent();
        if (intent.hasExtra("packagename")) {
            mPackageNameFromSDK = intent.getStringExtra("packagename");
            mAdapter.setPackageName(mPackageNameFromSDK);
        }

        if (intent.hasExtra("pkgNameFromGameDetail")) {
            mGameInfo = GameCenterModel.getGameInfoFromCache(intent.getStringExtra("pkgNameFromGameDetail"));
        }

        // appId is required. Without it the activity throws during onCreate, whatever other extras
        // are present.
        if (intent.hasExtra("appId")) {
            mAppId = intent.getStringExtra("appId");
            setUrl(URLContainer.getPresentListByAppIdUrl(mAppId, mEndPage + 1));
            fetchPresentListInfoById();
        } else {
            throw new InvalidParameterException(
                    "Launch GamePresentListActivity the intent need putExtra appId or packageName!");
        }

    }

    private void fetchPresentListInfoById() {
        // A request already in progress makes this a no-op, so repeated scroll or retry triggers
        // cannot start parallel fetches.
        if (!isLoaddingDatas) {
            if (!SystemUtils.isNetWorkAvaliable(this)) {
                // Without network the request is skipped: the footer gets the failure text (only
                // after the first page) and the no-result views are shown.
                setFootViewFaildTitle();
                showFailed();//Failed to load the data
                showNetTipsAutomatic();
                return;
            }

            mNoResultImageView.setVisibility(View.GONE);
            mNoResultTextView.setVisibility(View.GONE);
            // While the loading animation is running nothing is fetched and isLoaddingDatas stays
            // false. The animation is started only for the first page; later pages show progress
            // in the footer instead.
            if (!mLoadingView.isAniStart) {
                if (mEndPage == 0) {//Load data for the first time
                    mLoadingView.startAnimation();
                }
                isLoaddingDatas = true;
                setFootViewLoaddingTitle();
                new GetPresentListService(this).fetchResponse(mUrl, this);
            }
        }
    }

    /**
     * set WidgetLoadding Title
     */
    private void setFootViewLoaddingTitle() {
        // The footer text is only changed once a page has loaded, because before that the
        // full-screen loading view stands in for it.
        if (mEndPage != 0) {
            TextView titleText1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
            titleText1.setText(R.string.game_center_tips_loadding);
            View titleText2 = mFootView.findViewById(R.id.widget_game_loadding_title2);
            titleText2.setVisibility(View.GONE);
        }
    }

    /**
     * set WidgetLoadding Title
     */
    private void setFootViewFaildTitle() {
        if (mEndPage != 0) {
            TextView titleText1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
            titleText1.setText(getFootViewFaildTitle(mContext));

            TextView titleText2 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title2);
            setTitle2Content(mContext, titleText2);
        }
    }

    /**
     * With network the retry text is returned, otherwise the no-network text. It is static so it
     * needs only a Context.
     */
    public static String getFootViewFaildTitle(Context context) {
        String title = null;
        if (SystemUtils.isNetWorkAvaliable(context)) {
            title = context.getResources().getString(R.string.game_center_tips_no_network_retry);
        } else {
            title = context.getResources().getString(R.string.game_center_tips_no_network);
        }
        return title;
    }

    private void setTitle2Content(Context context, TextView titleText2) {
        // The second footer line only makes sense when the network is up, so it is hidden when
        // offline.
        if (SystemUtils.isNetWorkAvaliable(context)) {
            titleText2.setVisibility(View.VISIBLE);
        } else {
            titleText2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mFootView == v) {
            loadDatas();
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include the header and footer rows. For example, with 12 rows (header, 10
        // presents, footer), first 3 and 8 visible gives 11 >= 11, so the end is treated as
        // reached one row early.
        boolean isLastItem = (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        mIsLoadNew = isLastItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading waits until scrolling stops, and the flag is cleared first so one stop triggers
        // one request.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mIsLoadNew == true) {
            mIsLoadNew = false;
            loadNewPage();
        }
    }

    private void loadNewPage() {
        // Paging only starts once more presents are loaded than PresentListInfo.pz. With fewer,
        // scrolling to the end does nothing.
        if (mPresentInfos.size() > PresentListInfo.pz) {//一直下拉刷新功能
            // With all pages loaded, for example mPagecount 3 and mEndPage 3, a tip is shown
            // instead of a request.
            if (mEndPage == mPagecount) {
                handleLastPageRefresh();
            } else {
                if (!SystemUtils.isNetWorkAvaliable(this)) {
                    setFootViewFaildTitle();
                } else {
                    int endPage = mEndPage;
                    setUrl(URLContainer.getPresentListByAppIdUrl(mAppId, endPage + 1));
                    fetchPresentListInfoById();
                }
            }
        }
    }

    private boolean hasNextPage() {
        boolean hasNextPage = false;
        // For example, with 3 pages: mEndPage 2 gives 3 <= 3, so true; mEndPage 3 gives 4 <= 3, so
        // false.
        if (mEndPage + 1 <= mPagecount) {
            hasNextPage = true;
        }
        return hasNextPage;
    }

    /**
     * Runs after setUIDatas has incremented mEndPage. Once the last page is in, the loading footer
     * is removed for good and a spacer footer is added.
     */
    private void removeFootViewAndAddIntervalFootWhenNotHasNextPage() {
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
    }

    private void addIntervalFoot() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_game_rank_header, null);
        mListView.addFooterView(view);
    }

    private void handleLastPageRefresh() {
        ((GameBaseActivity) mContext).showNetTips(mContext.getResources().getString(R.string.tab_last_page_prompt));
    }

    private void getGameInfo(final PresentListInfo presentListInfo) {
        String detailPageUrl = URLContainer.getDetailPageUrl(this, mAppId);
        // The presents page already succeeded at this point, so isLoaddingDatas stays true until
        // this detail request ends in setSuccess or showFailed.
        new GetDetailPageService(this).fetchResponse(detailPageUrl, new OnDetailPageServiceListener() {

            @Override
            public void onSuccess(GameDetailInfo obj) {
                // A null detail counts as failure, because the header and download button cannot
                // be filled without a GameInfo.
                if (obj == null) {
                    showFailed();
                } else {
                    mGameInfo = obj.app;
                    setSuccess(presentListInfo);
                }
            }

            @Override
            public void onFailed(FailedInfo failedInfo) {
                showFailed();
            }
        });
    }

    @Override
    public void onSuccess(PresentListInfo items) {
        // The page count is recorded before the finishing check, so it is updated even when the
        // response is otherwise dropped.
        mPagecount = items.getPageCount();
        if (isFinishing()) {
            return;
        }
        // When no game info came from the cache, the detail request runs first, and the presents
        // are shown only once it succeeds.
        if (mGameInfo == null) {
            getGameInfo(items);
        } else {
            setSuccess(items);
        }
    }

    private void setSuccess(PresentListInfo items) {
        isLoaddingDatas = false;
        mLoadingView.stopAnimation();
        mContentLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);

        totalPresentNum = items.total;

        // An empty page does not advance mEndPage, so the same page is requested on the next
        // attempt.
        if (items.getAllPresents().size() <= 0) {
            setFootViewFaildTitle();
        } else {
            setUIDatas(items.getAllPresents());
            removeFootViewAndAddIntervalFootWhenNotHasNextPage();
            mAdapter.notifyDataSetChanged();
        }
    }

    private int getColorValue(int resId) {
        Resources res = getResources();
        return res.getColor(resId);
    }

    /**
     * resId is an index into the GameCenterTheme styleable. If the lookup throws
     * NotFoundException, the downloading_backgroud color read first is returned.
     */
    private int getThemeBackground(int resId) {
        int backgroudId = getColorValue(R.color.downloading_backgroud);
        try {
            TypedArray ta = getTheme().obtainStyledAttributes(R.styleable.GameCenterTheme);
            backgroudId = ta.getColor(resId, R.color.downloading_backgroud);
            ta.recycle();
        } catch (NotFoundException e) {
        }
        return backgroudId;
    }

    /**
     * Refreshes the whole header on every page, then appends the presents and counts the page.
     * mGameInfo must be non-null here, which onSuccess and getGameInfo ensure.
     */
    private void setUIDatas(List<PresentInfo> presentInfoList) {
        mContentLayout.setVisibility(View.VISIBLE);
        mTitleView.setText(mGameInfo.appname);
        mSizeView.setText(getResources().getString(R.string.game_size_detail, mGameInfo.size));
        mPresentCountView.setText(getResources().getString(R.string.game_present_count, totalPresentNum));
        mDownloadCountView.setText(getResources().getString(R.string.game_download_count_detail,
                mGameInfo.total_downloads));
        setDownloadState(mGameInfo);
        ImageLoaderHelper.getInstance().displayGameIcon(mGameInfo.getLogo(), mIconView);
        mPresentInfos.addAll(presentInfoList);
        mAdapter.setData(mPresentInfos);
        mEndPage++;
        setTitlePageName(mGameInfo.appname);
    }

    private void showFailed() {
        // Skipped while finishing, so late network failures do not touch views of a closing
        // activity.
        if (isFinishing()) {
            return;
        }
        isLoaddingDatas = false;
        mLoadingView.stopAnimation();
        mNoResultImageView.setVisibility(View.VISIBLE);
        mNoResultTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener added in initListener and the registrations from registerReceivers.
        mGameCenterModel.removeOnGameInfoChangedListener(this);
        unRegisterReceivers();
        mPresentHelper.removeOnPresentStatusChangedListener(this);
    }

    private void unRegisterReceivers() {
        // Uses hashCode() as the key because addListener registered this activity under the same
        // value.
        mDelayHandler.removeListener(hashCode());
        if (mGameCenterModel != null) {
            mGameCenterModel.unRegisterReceiver(this);
        }
    }

    private void registerReceivers() {
        mGameCenterModel.registerReceiver(this);
        mPresentHelper.addOnPresentStatusChangedListener(this);
        mDelayHandler.addListener(hashCode(), this);
    }

    @Override
    public void onFailed(FailedInfo failedInfo) {
        showFailed();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Called when the download progress of a game changes; the download
     * button is refreshed through the delay handler.
     */
    @Override
    public void onGameInfoProgressChanged(String packageName) {
        if (isNeedRefresh(packageName, mGameInfo)) {
            return;
        }
        // Instead of redrawing directly, this sends a message keyed by this activity, and the
        // handler later calls onDelayNotify.
        DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
    }

    @Override
    public void onGameInfoStatusChanged(String packageName) {
        super.onGameInfoStatusChanged(packageName);
        if (isNeedRefresh(packageName, mGameInfo)) {
            return;
        }
        setDownloadState(mGameInfo);
    }

    // True when the change does not concern the game shown on this page
    private boolean isNeedRefresh(String packageName, GameInfo gameInfo) {
        boolean needRefresh = true;
        // A null game means nothing can be redrawn yet. An empty package name is taken as
        // concerning this game.
        if (gameInfo != null && (TextUtils.isEmpty(packageName) || packageName.equals(gameInfo.packagename))) {
            needRefresh = false;
        }
        return needRefresh;
    }

    @Override
    public void onDelayNotify() {
        setDownloadState(mGameInfo);
    }

    /**
     * Icon, text, colors and background come from resource IDs held by the status. The progress
     * bar is then set per status, and any other status keeps its current progress.
     */
    public void setDownloadState(GameInfo gameInfo) {
        if (gameInfo != null) {
            mDownloadIcon.setImageResource(gameInfo.status.detailPageResId);
            mDownloadText.setText(gameInfo.status.detailPageTitleId);
            mDownloadText.setTextColor(getColorValue(gameInfo.status.detailPageBottomBtnTxtColorId));
            int backgroudId = getThemeBackground(gameInfo.status.detailPageDownloadProgressBarColorId);
            mDownloadProgress.setBackgroundColor(backgroudId);
            mInnerProgressView.setBackgroundResource(gameInfo.status.detailPageBottomBtnBgId);

            if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_ING) {
                // During download, and below when paused or stopped, the percentage replaces the
                // status title.
                mDownloadText.setText(gameInfo.download_progress + "%");
                mInnerProgressView.setProgressDelay(gameInfo.download_progress);
            } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_PAUSE
                    || gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_STOP) {
                mDownloadText.setText(gameInfo.download_progress + "%");
                mInnerProgressView.setProgressDelay(gameInfo.download_progress);
            } else if (gameInfo.status == GameInfoStatus.STATUS_DOWNLOAD_DONE
                    || gameInfo.status == GameInfoStatus.STATUS_NEW
                    || gameInfo.status == GameInfoStatus.STATUS_UPDATEABLE) {
                mInnerProgressView.setProgressDelay(DOWNLOADING_DONE);
            } else if (gameInfo.status == GameInfoStatus.STATUS_INSTALLED) {
                mInnerProgressView.setProgressDelay(0);
            }
        }
    }

    public boolean isGameOnBoard(GameInfo gameInfo) {
        if (gameInfo == null) {
            return false;
        }
        // Only the exact string "true" counts. Null, other case or any other value gives false.
        return gameInfo.on_board != null && gameInfo.on_board.equals("true");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, getSimpleClassName() + " -> " + "onConfigurationChanged");
        // The redraw is deferred so it runs after the configuration change has been applied to the
        // views.
        setDownloadStateDelay(mGameInfo);
    }

    /**
     * Updates the download state after a short delay.
     */
    public void setDownloadStateDelay(final GameInfo gameInfo) {
        // The Handler is bound to the calling thread's looper, so the redraw runs about 100 ms
        // later on that thread with the GameInfo captured at call time.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                setDownloadState(gameInfo);
            }
        }, 100);
    }

    @Override
    public void onPresentButtonClick(PresentInfo info) {
        // Lets the adapter redraw the button of the present whose status changed.
        mAdapter.refreshButtonStatus(info);
    }

    @Override
    String getPageName() {
        return "某个游戏礼包列表页";
    }

}
