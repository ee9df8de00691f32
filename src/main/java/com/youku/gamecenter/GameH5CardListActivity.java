/*
 * Shows a paged list of H5 cards (image, url, title) whose kind comes from the intent extra
 * "type", fetching one page at a time. onCreate reads the type, builds the views, then calls
 * loadNewPage, which requests page mEndPage + 1 from GetH5CardListService with this activity as
 * listener. The onSuccess and onFailed callbacks clear isLoadingData, append results to mList,
 * advance mEndPage and switch between loading, list, footer and no-result states. Further pages
 * are requested when scrolling stops on the last row or when the footer or no-result view is
 * tapped.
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

import com.youku.gamecenter.adapter.GameH5CardListAdapter;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetH5CardListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.widgets.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class GameH5CardListActivity extends GameBaseActivity implements GetH5CardListService.OnGetH5CardListListener,
        AbsListView.OnScrollListener, NetworkStateChangeReceiver.OnNetworkAvailbleListener, View.OnClickListener {

    /**
     * Compared with the "type" extra; any other value leaves mPageName empty.
     */
    public static int GAME_SUBJECTS_LIST_TYPE = 0;
    public static int GAME_ACTIVITIES_LIST_TYPE = 1;

    private ListView mListView;
    private View mFootView;
    private LoadingView mLoadingView;
    /**
     * Pages loaded so far; 0 selects the full-screen loading and no-result handling instead of the
     * footer.
     */
    private int mEndPage = 0;
    /**
     * Total pages, taken only from the first successful response.
     */
    private int mPageCount = 0;
    private GameH5CardListAdapter mAdapter;
    private List<GameH5CardInfo> mList;
    private RelativeLayout mParentLayout;
    private View mShortFootView;
    private int mType = -1;

    private RelativeLayout mNoResultView;

    private String mPageName = "";
    /**
     * Set while a request is outstanding so scroll and click triggers cannot start a second fetch.
     */
    private boolean isLoadingData = false;
    /**
     * Set by onScroll to true when some rows, footer included, are off screen; only then does
     * reaching the last page show a prompt.
     */
    private boolean isAllListItemShowInOnePage = false;

    public GameH5CardListActivity() {
        mList = new ArrayList<GameH5CardInfo>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because the adapter and title use mType and mPageName, and
        // loadNewPage needs the views initView creates.
        initData();
        initView();
        loadNewPage();
    }

    private void initData() {
        mType = getIntent().getIntExtra("type", -1);
        if (mType == GAME_SUBJECTS_LIST_TYPE) {
            mPageName = getResources().getString(R.string.game_subjects_list);
        }
        if (mType == GAME_ACTIVITIES_LIST_TYPE) {
            mPageName = getResources().getString(R.string.game_activities_list);
        }
    }

    private void initView() {
        mParentLayout = (RelativeLayout) findViewById(R.id.gamecenter_group);
        mNoResultView = (RelativeLayout) findViewById(R.id.game_activity_no_result_layout);
        mNoResultView.setOnClickListener(this);

        TextView mNoResultViewTitle = (TextView) findViewById(R.id.tv_no_result);
        mNoResultViewTitle.setText(R.string.game_activities_no_result_retry);

        mLoadingView = new LoadingView(this, mParentLayout, GameBaseActivity.isYoukuApp());
        LayoutInflater inflater = LayoutInflater.from(this);
        mFootView = initFootView(inflater, null);
        mListView = (ListView) findViewById(R.id.scrollcontainer);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added afterwards.
        mListView.addFooterView(mFootView);
        mAdapter = new GameH5CardListAdapter(this, mType);
        mListView.setAdapter(mAdapter);

        setTitlePageName(mPageName);
    }

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_game_rank);
    }

    @Override
    public void onNetworkAvailable() {

    }

    @Override
    public void onSuccess(GameH5CardListInfo info) {
        // A response can arrive after the activity started finishing; its views are then left
        // untouched.
        if (isFinishing()) {
            return;
        }
        isLoadingData = false;

        // An empty page counts as failure but passes true, so no network tip is shown.
        if (info == null || info.list.size() == 0) {
            setFailedUI(true);
            return;
        }

        // If the first response says pageCount 3, mPageCount stays 3 and later responses' counts
        // are ignored.
        if (mPageCount == 0) {
            mPageCount = info.pageCount;
        }
        mList.addAll(info.list);

        // After the first page mEndPage is 1, so the next request asks for page 2.
        mEndPage = mEndPage + 1;

        setSuccessUI();
    }

    @Override
    public void onFailed(GetResponseService.FailedInfo failedInfo) {
        if (!isFinishing()) {
            isLoadingData = false;
            setFailedUI(false);
        }
    }

    /**
     * Any earlier short footer is removed first, so at most one is attached.
     */
    private void addIntervalFoot() {
        if (mShortFootView != null) {
            mListView.removeFooterView(mShortFootView);
        }

        mShortFootView = LayoutInflater.from(this).inflate(R.layout.layout_game_rank_header, null);

        mListView.addFooterView(mShortFootView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The last adapter position is the footer, so this fires when the user stops scrolling at
        // the very bottom.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
            loadNewPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        isAllListItemShowInOnePage = visibleItemCount != totalItemCount;
    }

    @Override
    public void onClick(View v) {
        if (mFootView == v || mNoResultView == v) {
            loadNewPage();
        }
    }

    /**
     * Runs at the last page (possible prompt), offline (failure UI), or when no request is in
     * flight (new fetch).
     */
    private void loadNewPage() {
        if (isLastPage()) {
            handleLastPageRefresh();
        } else if (!isLoadingData) {
            if (!SystemUtils.isNetWorkAvaliable(GameH5CardListActivity.this)) {
                setFailedUI(false);
            } else {
                showLoadingUI();
                isLoadingData = true;
                GetH5CardListService gameRankService = new GetH5CardListService(this);
                gameRankService.fetchResponse(URLContainer.getH5CardListUrl(mType, mEndPage + 1), this);
            }
        }
    }

    private void handleLastPageRefresh() {
        if (isAllListItemShowInOnePage) {
            showNetTips(getResources().getString(R.string.tab_last_page_prompt));
        }
    }

    private boolean isLastPage() {
        // Both fields start at 0, and the mEndPage check keeps that state from counting as last;
        // with 3 pages, mEndPage 3 is last.
        return mEndPage != 0 && mEndPage == mPageCount;
    }

    private boolean hasNextPage() {
        // With 3 pages, mEndPage 2 gives true and keeps the loading footer; mEndPage 3 gives
        // false.
        return mEndPage + 1 <= mPageCount;
    }

    private void setSuccessUI() {
        mLoadingView.stopAnimation();
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
        mListView.setVisibility(View.VISIBLE);
        mNoResultView.setVisibility(View.GONE);
        // The same mList holding every loaded page is passed each time.
        mAdapter.setData(mList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * When hasData is true the automatic network tip is skipped.
     */
    private void setFailedUI(boolean hasData) {
        if (!hasData) {
            showNetTipsAutomatic();
        }
        // With nothing loaded, the clickable no-result view acts as a retry; otherwise the footer
        // shows the failure text and retries on tap.
        if (mEndPage == 0) {
            mLoadingView.stopAnimation();
            mListView.setVisibility(View.GONE);
            mNoResultView.setVisibility(View.VISIBLE);
        } else {
            mFootView.setVisibility(View.VISIBLE);
            ((TextView) mFootView.findViewById(R.id.widget_game_loadding_title1))
                    .setText(getFootViewFaildTitle(this));
            setTitle2Content(this, (TextView) mFootView.findViewById(R.id.widget_game_loadding_title2));
        }
    }
    
    /**
     * Returns the retry text when the network is available, otherwise the no-network text.
     */
    public static String getFootViewFaildTitle(Context context) {
        String info;
        if (SystemUtils.isNetWorkAvaliable(context)) {
            info = context.getResources().getString(R.string.game_center_tips_no_network_retry);
        } else {
            info = context.getResources().getString(R.string.game_center_tips_no_network);
        }
        return info;
    }
    
    /**
     * The second footer line is shown only when the network is available.
     */
    private void setTitle2Content(Context context, TextView textView) {
        if (SystemUtils.isNetWorkAvaliable(context)) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void showLoadingUI() {
        mNoResultView.setVisibility(View.GONE);
        // The full-screen animation is used only for the first page; later pages show loading text
        // in the footer.
        if (mEndPage == 0) {
            mLoadingView.startAnimation();
        }
        setFootViewLoaddingTitle();
    }

    private void setFootViewLoaddingTitle() {
        if (mEndPage != 0) {
            ((TextView) mFootView.findViewById(R.id.widget_game_loadding_title1))
                    .setText(R.string.game_center_tips_loadding);
            mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(View.GONE);
        }
    }

    /**
     * The footer starts hidden; its clicks go to onClick, which reloads.
     */
    private View initFootView(final LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.widget_game_loadding, viewGroup, false);
        view.setOnClickListener(this);
        view.setVisibility(View.GONE);

        return view;
    }

    /**
     * Holds a service result: the total page count and that page's cards.
     */
    public static class GameH5CardListInfo {
        public int pageCount = 0;
        public List<GameH5CardInfo> list = new ArrayList<GameH5CardInfo>();
    }

    public static class GameH5CardInfo {
        public String img;
        public String url;
        public String title;
    }

    @Override
    String getPageName() {
        return mPageName;
    }
}
