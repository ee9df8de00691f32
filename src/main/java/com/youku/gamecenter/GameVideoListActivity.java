/*
 * Shows a paged list of game videos that loads one page at a time from a remote service and
 * appends each page to a single growing list. onCreate builds the views, registers for network
 * changes and requests the first page; more pages load when the footer is tapped, when the scroll
 * stops at the bottom of a list taller than the screen, or when the network returns after an
 * offline attempt. Replies come back through onSuccess or onFailed, which clear the in-flight flag
 * and switch between spinner, no-result view, list and footer states. mEndPage counts loaded pages
 * and mPageCount holds the total from the first valid reply.
 */
package com.youku.gamecenter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.gamecenter.adapter.GameVideoAdapter;
import com.youku.gamecenter.data.GameCenterVideoInfo;
import com.youku.gamecenter.data.GameCenterVideoListInfo;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetGameCenterVideoListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class GameVideoListActivity extends GameBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, NetworkStateChangeReceiver.OnNetworkAvailbleListener,
        GetGameCenterVideoListService.OnGameCenterVideoListServiceListener {
    /**
     * Total page count from the server; it stays 0 until a valid reply arrives and is read only
     * while it is still 0.
     */
    private int mPageCount = 0;
    private int mEndPage;                                          // 加载的最大页

    private boolean isLoaddingDatas = false;
    /**
     * Set only when a load was skipped for lack of network, so that onNetworkAvailable knows to
     * retry.
     */
    private boolean mIsAutoLoad = false;
    private boolean isScrolling = false;
    private boolean isAllListItemShowInOnePage = false;

    private ListView mListView;
    private GameVideoAdapter mAdapter;
    /**
     * Collects videos from every loaded page; the whole list is handed to the adapter after each
     * success.
     */
    private List<GameCenterVideoInfo> mVideoList = new ArrayList<GameCenterVideoInfo>();

    private View mFootView;
    private View mShortFootView;
    private RelativeLayout mParentLayout, mNoResultView;
    private LoadingView mLoadingView;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_video_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        registerReceivers();
        loadNewPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterReceivers();
        clearToast();
    }

    @Override
    public void onGameInfoStatusChanged(String packageName) {
        super.onGameInfoStatusChanged(packageName);
        // The list is redrawn only when one of its entries uses this package.
        if (mAdapter.contains(packageName)) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initViews() {
        mParentLayout = (RelativeLayout) findViewById(R.id.gamecenter_group);
        mNoResultView = (RelativeLayout) findViewById(R.id.game_activity_no_result_layout);
        mNoResultView.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_no_result)).setText(R.string.game_video_no_result_retry);
        mLoadingView = new LoadingView(this, mParentLayout, isYoukuApp());

        mFootView = initFootView(LayoutInflater.from(this), null);
        mListView = (ListView) findViewById(R.id.scrollcontainer);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        // The footer is added before setAdapter, because older ListView versions reject footers
        // added after an adapter is set; it starts hidden.
        mListView.addFooterView(mFootView);
        setTitlePageName(getPageName());

        mAdapter = new GameVideoAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void registerReceivers() {
        mGameCenterModel.addOnNetworkStateChangeReceiver(this);
    }

    private void unRegisterReceivers() {
        mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
    }

    private View initFootView(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.widget_game_loadding, parent, false);
        v.setOnClickListener(this);
        v.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (mFootView == v) {
            loadNewPage();
        } else if (mNoResultView == v) {
            loadNewPage();
        }
    }

    private boolean hasNextPage() {
        // True before any page has loaded or while mEndPage < mPageCount; with mPageCount = 3,
        // mEndPage = 2 gives 3 > 3 false, so true, and mEndPage = 3 gives false.
        return !((mEndPage != 0 && mEndPage + 1 > mPageCount));
    }

    private boolean isLastPage() {
        // Both counts must be non-zero and equal, so the first request is never blocked.
        return (mEndPage != 0 && mEndPage == mPageCount);
    }

    private void handleLastPageRefresh() {
        showNetTips(getResources().getString(R.string.tab_last_page_prompt));
    }

    private void loadNewPage() {
        if (isLastPage()) {
            handleLastPageRefresh();
        } else {
            // The retry flag is cleared on every call and set again only on the offline path
            // below.
            mIsAutoLoad = false;
            // Drops the request while one is in flight, so a tap and a scroll cannot fetch the
            // same page twice.
            if (!isLoaddingDatas) {
                if (!SystemUtils.isNetWorkAvaliable(this)) {
                    mIsAutoLoad = true;
                    // Passing true skips the automatic network tip on the offline path.
                    setFaildUI(true);
                } else {
                    showLoadingUI();
                    isLoaddingDatas = true;
                    new GetGameCenterVideoListService(this).fetchResponse(getUrl(), this);
                }
            }
        }
    }

    private void showLoadingUI() {
        mNoResultView.setVisibility(View.GONE);
        // The full-screen spinner runs only for the first page; later pages show progress in the
        // footer instead.
        if (mEndPage == 0) {
            mLoadingView.startAnimation();
        }
        setFootViewLoaddingTitle();
    }

    private String getUrl() {
        // mEndPage pages are already loaded, so the next request asks for page mEndPage + 1; after
        // two pages it asks for page 3.
        return URLContainer.getGameCenterVideoUrlByPage(mEndPage + 1);
    }

    @Override
    public void onSuccess(GameCenterVideoListInfo video) {
        // A reply can arrive after the activity has begun finishing, and its views are then left
        // alone.
        if (!isFinishing()) {
            isLoaddingDatas = false;
            // A null reply or an empty video list counts as a failure, without advancing the page
            // counter.
            if (!isValidResult(video)) {
                setFaildUI(true);
            } else {
                if (mPageCount == 0) {
                    mPageCount = video.getPageCount();
                }

                mVideoList.addAll(video.getVideoInfos());
                mEndPage += 1;
                setSuccessUI();
            }
        }
    }

    @Override
    public void onFailed(GetResponseService.FailedInfo failedInfo) {
        if (!isFinishing()) {
            isLoaddingDatas = false;
            setFaildUI(false);
        }
    }

    /**
     * When the argument is false, an automatic network tip is shown first; onFailed passes false,
     * while the offline and empty-reply paths pass true.
     */
    private void setFaildUI(boolean isNetTipsAutomatic) {
        if (!isNetTipsAutomatic) {
            showNetTipsAutomatic();
        }
        // With nothing loaded yet, the list is hidden and the tappable no-result view offers a
        // retry; otherwise the footer turns into a retry prompt and the loaded items stay visible.
        if (mEndPage == 0) {
            mLoadingView.stopAnimation();
            mListView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
            ((TextView) mFootView.findViewById(R.id.widget_game_loadding_title1))
                    .setText(getFootViewFaildTitle(this));
            setTitle2Content(this, ((TextView) mFootView.findViewById(R.id.widget_game_loadding_title2)));
        }
    }

    private void setSuccessUI() {
        mLoadingView.stopAnimation();
        // After the final page, the loading footer is removed for good and a spacer footer takes
        // its place.
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        mAdapter.setData(mVideoList);
        mAdapter.notifyDataSetChanged();
    }

    private void setFootViewLoaddingTitle() {
        if (mEndPage != 0) {
            ((TextView) mFootView.findViewById(R.id.widget_game_loadding_title1))
                    .setText(R.string.game_center_tips_loadding);
            mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(View.GONE);
        }
    }

    private void setTitle2Content(Context context, TextView title2View) {
        if (SystemUtils.isNetWorkAvaliable(context)) {
            title2View.setVisibility(View.VISIBLE);
        } else {
            title2View.setVisibility(View.GONE);
        }
    }

    private boolean isValidResult(GameCenterVideoListInfo info) {
        return (info != null && info.getVideoInfos() != null && info.getVideoInfos().size() != 0);
    }

    private void addIntervalFoot() {
        // Any earlier spacer is removed first, so repeated calls never stack spacer footers.
        if (mShortFootView != null) {
            mListView.removeFooterView(mShortFootView);
        }
        mShortFootView = LayoutInflater.from(this).inflate(R.layout.layout_game_rank_header, null);
        mListView.addFooterView(mShortFootView);
    }

    public static String getFootViewFaildTitle(Context context) {
        // The retry text is chosen when the network is up, and the plain no-network text when it
        // is down.
        return SystemUtils.isNetWorkAvaliable(context) ? context.getResources().getString(
                R.string.game_center_tips_no_network_retry) : context.getResources().getString(
                R.string.game_center_tips_no_network);
    }

    @Override
    public void onScrollStateChanged(AbsListView gridView, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = true;
        } else {
            isScrolling = false;
            // getCount includes the footer, so the last visible position equals getCount() - 1
            // only when the footer is on screen.
            if (gridView.getLastVisiblePosition() == gridView.getCount() - 1 && isAllListItemShowInOnePage) {

                // 拉到底部，自动向下提取数据
                loadNewPage();
            }
        }
    }

    @Override
    public void onScroll(AbsListView gridView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 判断是否第一屏能够显示所有的item，如果可以，则不自动加如数据
        if (visibleItemCount != totalItemCount) {
            // The flag is true when the list does not fit on one screen, the only case in which
            // reaching the bottom triggers an automatic load.
            isAllListItemShowInOnePage = true;
        } else {
            isAllListItemShowInOnePage = false;
        }

    }

    @Override
    public void onNetworkAvailable() {
        // Retries only a load that was skipped for being offline, and only while pages remain.
        if (hasNextPage() && mIsAutoLoad) {
            loadNewPage();
        }
    }

    private void clearToast() {
        // Cancels any toast still showing so it does not outlive the closed screen.
        Toast toast = getToast();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    String getPageName() {
        // Returns a fixed page name that initViews sets as the screen title.
        return "\u89c6\u9891";
    }
}
