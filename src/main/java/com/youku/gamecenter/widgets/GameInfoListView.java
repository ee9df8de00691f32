/*
 * Drives a paged game list in a ListView. Callers set a URL, search word or category and call
 * fetchGameList, which after a short delay asks GetGameListService for a page, and the service
 * answers through onSuccess or onFailed. A successful page is appended to mGameList and counted in
 * mEndPage, the first page can add a tag card header showing up to four games, and the footer
 * either offers the next page or is swapped for a spacer when none is left. A further page is
 * requested when the footer is clicked, when scrolling stops on the last row, or when the network
 * returns after an offline attempt. Game status and progress events from GameCenterModel refresh
 * the adapter, and progress refreshes are put off through DelayNotifyHandler while the list
 * scrolls.
 */
package com.youku.gamecenter.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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

import com.baseproject.utils.Logger;
import com.youku.gamecenter.DelayNotifyHandler;
import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.OnGameInfoChangedListener;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.GameRankAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameListInfo;
import com.youku.gamecenter.image.ImageLoaderHelper;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetGameListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.util.CommonUtils;
import com.youku.gamecenter.util.SystemUtils;
import com.youku.gamecenter.util.UIUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 游戏列表
 */
public class GameInfoListView implements GetGameListService.OnGameListServiceListener,
        OnGameInfoChangedListener, OnScrollListener, OnClickListener,
        NetworkStateChangeReceiver.OnNetworkAvailbleListener, DelayNotifyHandler.OnDelayNotifyListener {

    /**
     * Assigned in initAdapter by casting the activity, so every activity passed in must be a
     * GameBaseActivity or construction throws ClassCastException.
     */
    private GameBaseActivity mContext;
    private View mFootView;
    public LoadingView mLoadingView;
    private String mSearchWord;
    private RelativeLayout mParentLayout;
    /**
     * Holds every game loaded so far across pages. The only place that empties it is onSuccess,
     * when a first search result arrives.
     */
    private List<GameInfo> mGameList = new ArrayList<GameInfo>();
    private GameRankAdapter mAdapter;
    private ListView mListView;
    private GameCenterModel mGameCenterModel = GameCenterModel.getInstance();
    private View mSplitHeaderView, mSplitFooterView;

    /**
     * Taken from each response's page count and compared with mEndPage to decide whether another
     * page exists.
     */
    private int mPagecount; // 总页数
    /**
     * Number of pages already shown. It is 0 before the first success, and several footer updates
     * do nothing while it is 0.
     */
    public int mEndPage; // 结束页码

    private boolean isFirstSearch = false; // 是否是第一次加载搜索结果
    /**
     * Blocks overlapping requests. fetchGameList sets it and onSuccess or onFailed clears it.
     */
    private boolean isLoaddingDatas = false;// 是否正在加载ui请求
    private int mId;// 获取服务的ID
    /**
     * Set in onScroll to true when fewer rows are visible than the list holds, meaning the list is
     * longer than the screen.
     */
    private boolean isAllListItemShowInOnePage = false;//列表是否一个page可以显示全
    private boolean mIsLoadNew = false;//网络恢复后是否点击刷新
    /**
     * Set when a page load was tried without network, so onNetworkAvailable knows to retry it.
     */
    private boolean mIsAutoLoad = false;//网络恢复后自动加载

    private String mUrl = null;//要加载的url
    private int mCategoryId;//当前分类ID
    /**
     * Bound to the looper of the thread that builds this object, which is where the delayed fetch
     * runs.
     */
    private Handler mHander = new Handler();

    private RelativeLayout mNoResultView ;//无游戏的页面布局
    private TextView mNoResultTextView;
    private long mStartTime;//当前时间用于加载统计
    private String mSource;
    private int mTabId;
    private boolean mIsForTablet;

    //add for tag card view
    private List<GameInfo> mTagGames = new ArrayList<GameInfo>(0);
    private View mTagCardView;
    private View mCardViewTop;
    private String mTagId;
    private String mTagName;

    /**
     * initAdapter runs first because initPullToRefresh reads mAdapter and later steps need
     * mContext. This constructor creates no LoadingView; fetchGameList creates one on first use.
     */
    public GameInfoListView(FragmentActivity activity,
                            int tabId, String source, boolean isHeaderRequired) {
        initAdapter(activity,tabId,source);
        this.mSource = source;
        this.mTabId = tabId;
        mParentLayout = (RelativeLayout) activity.findViewById(R.id.gamecenter_group);
        mListView = (ListView) activity.findViewById(R.id.scrollcontainer);
        mNoResultView = (RelativeLayout) activity.findViewById(R.id.game_activity_no_result_layout);
        mNoResultTextView = (TextView) activity.findViewById(R.id.tv_no_result);
        mFootView = initFootView(LayoutInflater.from(activity), null);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        mListView.addFooterView(mFootView);
        if(isHeaderRequired){
            View header = initHeader(LayoutInflater.from(activity));
            mListView.addHeaderView(header);
        }
        initPullToRefresh(tabId);
    }

    /**
     * Casts the activity to GameCenterHomeActivity to pick the loading view style from its
     * mThemeType. The rank header is always added here.
     */
    public GameInfoListView(FragmentActivity activity, View root,
                            int tabId, String source) {
        initAdapter(activity,tabId,source);
        this.mSource = source;
        this.mTabId = tabId;
        mParentLayout = (RelativeLayout) root.findViewById(R.id.gamecenter_group);
        mLoadingView = new LoadingView(activity, mParentLayout, (((GameCenterHomeActivity) activity).mThemeType == 0) );
        mFootView = initFootView(LayoutInflater.from(activity), null);
        mListView = (ListView) root.findViewById(R.id.scrollcontainer);
        mNoResultView = (RelativeLayout) root.findViewById(R.id.game_activity_no_result_layout);
        mNoResultTextView = (TextView) root.findViewById(R.id.tv_no_result);
        mListView.setOnScrollListener(this);
        mListView.setDivider(null);
        mListView.addFooterView(mFootView);
        View header = initHeader(LayoutInflater.from(activity));
        mListView.addHeaderView(header);
        initPullToRefresh(tabId);
    }

    /**
     * Removes the tag card, the spacer header and the spacer footer and forgets them, so a later
     * first page can add new ones. The load footer stays attached, but its text lines are hidden.
     */
    private void clearViews() {
        if (mListView != null) {
            if (mTagCardView != null) {
                mListView.removeHeaderView(mTagCardView);
                mTagCardView = null;
            }
            if (mSplitHeaderView != null) {
                mListView.removeHeaderView(mSplitHeaderView);
                mSplitHeaderView = null;
            }
            if (mSplitFooterView != null) {
                mListView.removeFooterView(mSplitFooterView);
                mSplitFooterView = null;
            }
            if (mFootView != null) {
                mFootView.findViewById(R.id.widget_game_loadding_title1).setVisibility(View.GONE);
                mFootView.findViewById(R.id.widget_game_loadding_title2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * mUrl is read when the runnable runs, 300 ms after posting, so a setUrl call made during the
     * delay changes which page is fetched.
     */
    private void fetchResponseDelay() {
        mHander.postDelayed(new Runnable() {

            @Override
            public void run() {
                    new GetGameListService(mContext).fetchResponse(mUrl, GameInfoListView.this);
            }
        }, 300);
    }

    /**
     * With network the text asks the user to retry; without it, the text says there is no network.
     */
    public static String getFootViewFaildTitle(Context context) {
        String str;
        if (SystemUtils.isNetWorkAvaliable(context)) {
            str = context.getResources().getString(R.string.game_center_tips_no_network_retry);
        } else {
            str = context.getResources().getString(R.string.game_center_tips_no_network);
        }
        return str;
    }

    /**
     * Returns null for a null list, an empty list or an index past the end. setTagCardGames relies
     * on this to leave unused card slots empty.
     */
    private GameInfo getGameInfoByPositon(List<GameInfo> datas, int index) {
        GameInfo info = null;
        if (datas != null) {
            if (datas.size() != 0) {
                if (index < datas.size()) {
                    info = datas.get(index);
                }
            }
        }
        return info;
    }

    private View getHeaderTagCardView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_game_search_result_tag_games_card, null);
    }

    /**
     * Keeps the previous tag value when a response leaves it empty. For example, a tag_name of ""
     * keeps the earlier mTagName.
     */
    private String getNewValue(String newValue, String oldValue) {
        return TextUtils.isEmpty(newValue) ? oldValue : newValue;
    }

    private void handleLastPageRefresh() {
        mContext.showNetTips(mContext.getResources().getString(R.string.tab_last_page_prompt));
    }

    /**
     * 是否有下一页
     */
    private boolean hasNextPage() {
        // Example: mEndPage 2 and mPagecount 3 gives true; mEndPage 3 and mPagecount 3 gives
        // false.
        return mEndPage + 1 <= mPagecount;
    }

    /**
     * The footer starts hidden and is shown only after a page that has a successor. Clicks on it
     * reach onClick, which loads the next page.
     */
    private View initFootView(LayoutInflater inflater, ViewGroup parent) {
        View footView = inflater.inflate(R.layout.widget_game_loadding, parent, false);
        footView.setOnClickListener(this);
        footView.setVisibility(View.GONE);
        return footView;
    }

    /**
     * 加载列表头部
     */
    private View initHeader(LayoutInflater inflater) {
        return inflater.inflate(R.layout.layout_game_rank_header, null);
    }

    /**
     * Makes the no-result view a retry button. Both constructors add their headers and footer
     * before this setAdapter call, which older Android versions require.
     */
    private void initPullToRefresh(int tabId) {
        mNoResultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchGameList();
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * Returns false when there is no tag card view, the tag list is empty or the package name is
     * empty. Otherwise it matches on packagename.
     */
    private boolean isTagGamesContains(String packageName) {
        if (mTagGames != null) {
            if (mTagGames.size() != 0) {
                if (mTagCardView != null) {
                    if (!TextUtils.isEmpty(packageName)) {
                        for (GameInfo info : mTagGames) {
                            if (packageName.equals(info.packagename)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 加载下一页数据
     */
    private void loadNewPage(int tabId) {
        mIsAutoLoad = false;//加载后清除自动加载状态
        // When the last page is already shown, the user gets a prompt, except when there is only
        // one page, for example mPagecount 1 with mEndPage 1, which returns silently.
        if (mEndPage == mPagecount) {
            if(mPagecount!=1) {
                handleLastPageRefresh();
            }
            return;
        }
        if (SystemUtils.isNetWorkAvaliable(mContext)) {
            String url = null;
            int nextPageIndex = mEndPage + 1;
            switch (tabId) {
                case 0://search
                    url = URLContainer.getSearcResult(mSearchWord, nextPageIndex, 40);
                    break;
                case 1://recommend
                case 2://category
                    url = URLContainer.getGameSubCategoryUrlByPage(mCategoryId, nextPageIndex);
                    break;
                case 3://rank,history
                    url = URLContainer.getGameRankUrlByPage(nextPageIndex);
                    break;
                default:
                    break;
            }
            setUrl(url);
            fetchGameList();
        } else {
            // Records the failed attempt so onNetworkAvailable can retry once the network is back.
            mIsAutoLoad = true;
            setFootViewFaildTitle();
        }
    }

    /**
     * With pages remaining the footer is shown; otherwise it is detached and a spacer footer takes
     * its place at the list end.
     */
    private void removeFootViewAndAddIntervalFootWhenNotHasNextPage() {
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
    }

    /**
     * The keyword is URL-encoded as UTF-8. Callers pass result 1 when games are listed and 0 when
     * none are, and the statistics request runs as a task.
     */
    private void sendSesrchResultTrack(String keyWord, int result) throws UnsupportedEncodingException {
        String searchURL = URLContainer.GAME_SEARCH_STATISTICS;
        searchURL = GameTrack.setBaseParam(mContext.getApplicationContext(), searchURL);
        String url = searchURL + "&keyword=" + URLEncoder.encode(keyWord, "utf-8") + "&result=" + result;
        GameStatisticsTask task = new GameStatisticsTask(url, mContext.getApplicationContext());
        task.execute();
    }

    /**
     * Only acts after at least one page is shown. A failed first page is signalled through the
     * no-result view instead.
     */
    private void setFootViewFaildTitle() {
        if (mEndPage != 0) {
            mFootView.setVisibility(View.VISIBLE);
            TextView title1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
            title1.setText(getFootViewFaildTitle(mContext));
            View view2 = mFootView.findViewById(R.id.widget_game_loadding_title2);
            setTitle2Content(mContext, (TextView) view2);
        }
    }

    /**
     * 设置加载到底部的样式
     *
     * @return void
     */
    private void setFootViewLoaddingTitle() {
        // Hides the second text line while loading, because setTitle2Content only shows it for the
        // failure state.
        if (mEndPage != 0) {
            TextView title1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
            title1.setText(R.string.game_center_tips_loadding);
            View view = mFootView.findViewById(R.id.widget_game_loadding_title2);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the card's four fixed slots in order. With fewer than four games the remaining slots
     * become invisible. When isStatusChanged is true, only the action buttons are refreshed.
     */
    private void setTagCardGames(View parent, List<GameInfo> games, boolean isStatusChanged) {
        if (games != null && games.size() != 0) {
            GameInfo game1 = getGameInfoByPositon(games, 0);
            GameInfo game2 = getGameInfoByPositon(games, 1);
            GameInfo game3 = getGameInfoByPositon(games, 2);
            GameInfo game4 = getGameInfoByPositon(games, 3);
            View card1 = parent.findViewById(R.id.game_card_item_1);
            View card2 = parent.findViewById(R.id.game_card_item_2);
            View card3 = parent.findViewById(R.id.game_card_item_3);
            View card4 = parent.findViewById(R.id.game_card_item_4);
            setTagCardItem(game1, card1, isStatusChanged, 1);
            setTagCardItem(game2, card2, isStatusChanged, 2);
            setTagCardItem(game3, card3, isStatusChanged, 3);
            setTagCardItem(game4, card4, isStatusChanged, 4);
        }
    }

    /**
     * With isStatusChanged false, the slot is bound fully: icon, title, type plus size, and both
     * click handlers. Source "11" and slot position 1 to 4 go into the download and details
     * actions.
     */
    private void setTagCardItem(final GameInfo game, View item, boolean isStatusChanged, final int location) {
        if (game != null && item != null) {
            TextView action = (TextView) item.findViewById(R.id.game_action);
            action.setText(game.status.detailPageTitleId);
            action.setTextColor(CommonUtils.getColorByTheme(mContext,
                    game.status.homeFragmnetButtonTextColorId));
            action.setBackgroundResource(game.status.actionButtonBg);
            if (!isStatusChanged) {
                final ImageView icon = (ImageView) item.findViewById(R.id.game_icon);
                ImageLoaderHelper.getInstance().displayGameIcon(game.getLogo(), icon);
                TextView title = (TextView) item.findViewById(R.id.game_title);
                title.setText(game.appname);
                TextView desc = (TextView) item.findViewById(R.id.game_desc);
                desc.setText(game.short_type + " " + game.size);
                action.setOnClickListener(new GameActionClickListener(mContext, game, "11", location, icon));
                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppClickActionUtils.launchGameDetailsActivity(mContext, game.id, "11");
                    }

                });
            }
        } else {
            if (item != null) {
                item.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setTagCardTitleBar(View tagCard) {
        TextView title = (TextView) tagCard.findViewById(R.id.card_top_title);
        String titleString = mContext.getResources().getString(R.string.game_search_result_tag_card_title, mTagName);
        SpannableStringBuilder specialString = new SpannableStringBuilder(titleString);
        // Colours in opaque blue the text that starts just after the opening quote mark, which is
        // where the tag name begins.
        specialString.setSpan(new ForegroundColorSpan(0xFF00A2FF), titleString.indexOf("“") + 1, mTagName.length() + 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(specialString);

        // Kept as a field so onClick can recognise clicks on the card's top bar.
        mCardViewTop = tagCard.findViewById(R.id.card_top_root);
        mCardViewTop.setOnClickListener(this);
    }

    /**
     * Inserts the tag card and then a spacer as headers after any existing header. Keeping
     * mTagCardView set is what lets status changes refresh the card later.
     */
    private void setTagCardViewDatas(GameListInfo info) {
        Logger.d("GameCenter", "updateUI->add headerView " + " mEndPage = " + 1);
        mTagGames = info.tag_games;
        mTagCardView = getHeaderTagCardView();
        mSplitHeaderView = initHeader(LayoutInflater.from(mContext));
        setTagCardTitleBar(mTagCardView);
        setTagCardGames(mTagCardView, mTagGames, false);
        mListView.addHeaderView(mTagCardView);
        mListView.addHeaderView(mSplitHeaderView);
    }

    private void setTitle2Content(Context context, TextView view) {
        if (SystemUtils.isNetWorkAvaliable(context)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the source code to a label: 10 is rank, 9 is category and 11 is search. Any other
     * source sends null labels. mStartTime is set to -1 after each report.
     */
    private void trackPageLoad() {
        String pageTag = null;
        String eventID = null;
        String pageName = null;
        if ("10".equals(mSource)) {
            pageTag = "排行榜页加载";
            eventID = "gameTopLoad";
            pageName = "游戏排行榜";
        } else if ("9".equals(mSource)) {
            pageTag = "分类列表页加载";
            eventID = "gameSelectListLoad";
            pageName = "游戏分类列表";
        } else if ("11".equals(mSource)) {
            pageTag = "搜索结果页加载";
            eventID = "gameresultLoad";
            pageName = "游戏搜索结果";
        }
        GameAnalytics.trackPageLoad(mContext, pageTag, eventID, mStartTime, System.currentTimeMillis(), pageName);
        mStartTime = -1;
    }

    /**
     * Games are appended before the size check, so a size of 0 means no games from this or any
     * earlier page.
     */
    private void updateUI(GameListInfo info, List<GameInfo> datas) {
        mGameList.addAll(datas);
        if (mGameList.size() == 0) {
            if(!info.hasTagCard()) {
                mNoResultView.setVisibility(View.VISIBLE);
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
            // A tag card with no games still counts as a loaded page and gets shown, and the
            // no-result view stays hidden.
            if (info.hasTagCard()) {
                mEndPage++;
                setTagCardViewDatas(info);
            }

            if ("11".equals(mSource)) {
                try {
                    sendSesrchResultTrack(mSearchWord, 0);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {

            mNoResultView.setVisibility(View.GONE);
            if ("11".equals(mSource)) {
                try {
                    sendSesrchResultTrack(mSearchWord, 1);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The increment comes before the check below, so the tag card is added only when this
            // is the first page, where mEndPage becomes 1.
            mEndPage++;

            if (info.hasTagCard() && mEndPage == 1) {
                setTagCardViewDatas(info);
            }

            mAdapter.setSortType(info.sort_type);
            mAdapter.setData(mGameList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the page count, tag data and extra views. mGameList, mPagecount and the adapter data
     * are left unchanged.
     */
    public void clearDatas() {
        mEndPage = 0;
        if(mTagGames != null){
            mTagGames.clear();
        }
        mTagName = null;
        mTagId = null;
        clearViews();
    }

    /**
     * 加载游戏列表
     *
     * @return void
     */
    public void fetchGameList() {
        mIsAutoLoad = false;//执行加载 清除自动加载状态
        // Does nothing without a context or while a request is pending, and mIsAutoLoad is cleared
        // first either way.
        if (mContext == null || isLoaddingDatas) {
            return;
        }

        mStartTime = System.currentTimeMillis();
        if (SystemUtils.isNetWorkAvaliable(mContext)) {
            mNoResultView.setVisibility(View.GONE);
            if (mLoadingView == null) {
                mLoadingView = new LoadingView(mContext, mParentLayout,mContext.isYoukuApp());
            }
            // If the loading animation is already running, no request starts and isLoaddingDatas
            // stays false. The animation is shown only for the first page.
            if (!mLoadingView.isAniStart) {
                if (mEndPage == 0)
                    mLoadingView.startAnimation();
                isLoaddingDatas = true;
                setFootViewLoaddingTitle();
                fetchResponseDelay();
            }
        } else {
            // Offline: flags a retry for the network listener, shows the failure footer and the
            // no-result view, and asks the activity for its network tip.
            mIsAutoLoad = true;
            setFootViewFaildTitle();
            mNoResultView.setVisibility(View.VISIBLE);
            mContext.showNetTipsAutomatic();
        }
    }


    public GameRankAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * mId and the tablet flag configure the adapter, which is created again on every call.
     */
    public void initAdapter(FragmentActivity activity, int tabId, String source) {
        mIsForTablet = UIUtils.isTablet(activity);
        mContext = (GameBaseActivity)activity;
        mId = tabId;
        mAdapter = new GameRankAdapter(mContext, mIsForTablet, mId,source);
    }

    public boolean isLoading() {
        return isLoaddingDatas ;
    }

    /**
     * Footer clicks load the next page. Clicks on the tag card top bar open the sub-category
     * screen for the current tag id and name.
     */
    @Override
    public void onClick(View view) {
        if (mFootView == view) {
            loadNewPage(mTabId);
        } else if (mCardViewTop == view) {
            AppClickActionUtils.launchGameSubCategoryActivity(mContext, "searchresult_page", mTagId, mTagName, false);
        }
    }

    @Override
    public void onDelayNotify() {
        if (isScrolling) {
            DelayNotifyHandler.sendSimpleMessage(mDelayHandler, this.hashCode());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 请求回调 失败
     */
    @Override
    public void onFailed(GetResponseService.FailedInfo failedInfo) {
        if (mContext != null && !mContext.isFinishing()) {
            trackPageLoad();
            isLoaddingDatas = false;
            mLoadingView.stopAnimation();

            // Whether earlier pages exist decides the outcome: with no games at all the list is
            // hidden in favour of the no-result view, otherwise the loaded pages stay visible.
            if (mGameList == null || mGameList.size() == 0) {
                mListView.setVisibility(View.GONE);
                mNoResultView.setVisibility(View.VISIBLE);
                if ("11".equals(mSource)) {
                    try {
                        sendSesrchResultTrack(mSearchWord, 0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mListView.setVisibility(View.VISIBLE);
                mNoResultView.setVisibility(View.GONE);
                if ("11".equals(mSource)) {
                    try {
                        sendSesrchResultTrack(mSearchWord, 1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            setFootViewFaildTitle();
        }
    }

    @Override
    public void onGameInfoProgressChanged(String pkgName) {
        if (mAdapter.contains(pkgName)) {
            DelayNotifyHandler.sendSimpleMessage(mDelayHandler, this.hashCode());
        }
    }

    @Override
    public void onGameInfoStatusChanged(String pkgName) {
        // Status changes redraw the list at once, and the tag card buttons are refreshed too when
        // the game is among its games.
        if (mAdapter.contains(pkgName)) {
            mAdapter.notifyDataSetChanged();
        }
        if (isTagGamesContains(pkgName)) {
            setTagCardGames(mTagCardView, mTagGames, true);
        }
    }

    /**
     * 网络改变时 自动刷新下一页
     * 条件：上次正在加载下一页 刷新失败
     */
    @Override
    public void onNetworkAvailable() {
        // Retries only a page load that failed offline and only while pages remain.
        if (mEndPage != mPagecount && mIsAutoLoad) {
            loadNewPage(mTabId);
        }
    }

    /**
     * 列表滚动时 设置列表一屏是否能显示全
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: 8 visible of 20 total gives true; 20 visible of 20 total gives false.
        isAllListItemShowInOnePage = visibleItemCount != totalItemCount;
    }

    private boolean isScrolling = false;
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = true;
        }else{
            isScrolling = false;
            // When the scroll stops on the last row of a list longer than the screen, the next
            // page loads. Lists that fit on one screen wait for a footer click.
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && isAllListItemShowInOnePage) {
                loadNewPage(mTabId);
            }
        }
    }


    /**
     * 请求回调 成功
     */
    @Override
    public void onSuccess(GameListInfo info) {
        // Stored before the finishing check, so the page count is updated even when the UI is not.
        mPagecount = info.getPageCount();
        if (mContext != null && !mContext.isFinishing()) {
            trackPageLoad();
            isLoaddingDatas = false;
            mLoadingView.stopAnimation();
            mListView.setVisibility(View.VISIBLE);
            if (info != null) {
                List<GameInfo> datas = info.getGameList();

                // Tag id and name persist across pages unless a later response supplies new
                // values.
                mTagId = getNewValue(info.tag_id, mTagId);
                mTagName = getNewValue(info.tag_name, mTagName);

                if (datas != null) {
                    if (mTabId == GameBaseActivity.GAME_SEARCH_ID) {
                        mNoResultTextView.setText(mContext.getResources().getString(R.string.str_no_search_result));
                        // A new search replaces the old results instead of appending to them. This
                        // happens once per setIsFirstSearch(true) and only on the search tab.
                        if (isFirstSearch) {
                            mGameList.clear();
                            isFirstSearch = false;
                        }
                    }
                }
                updateUI(info, datas);
            }
            // Runs after updateUI so that hasNextPage sees the incremented mEndPage.
            removeFootViewAndAddIntervalFootWhenNotHasNextPage();
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * All three registrations use this object and its hash code as keys, and unRegisterReceivers
     * undoes them with the same keys, so the two calls must be paired.
     */
    public void registerReceivers() {
        mGameCenterModel.addOnGameInfoChangedListener(this);
        mGameCenterModel.addOnNetworkStateChangeReceiver(this);
        mDelayHandler.addListener(this.hashCode(), this);
    }

    //---------------------------- public method

    public void setCategoryId(int categoryId) {
        mCategoryId = categoryId;
        mAdapter.setCategoryId(categoryId);
    }

    public void setCategoryName(String name) {
        mAdapter.setCategoryName(name);
    }

    public void setIsFirstSearch(boolean isFirstSearch) {
        this.isFirstSearch = isFirstSearch;
    }

    //---------------------------- public method

    public void setSearchWord(String searchWord) {
        mSearchWord = searchWord;
    }

    //---------------------------- public method

    public void setUrl(String url) {
        mUrl = url;
    }
    /**
     * Removes exactly what registerReceivers added.
     */
    public void unRegisterReceivers() {
        mGameCenterModel.removeOnGameInfoChangedListener(this);
        mGameCenterModel.removeOnNetworkStateChangeReceiver(this);
        mDelayHandler.removeListener(this.hashCode());
    }

    /**
     * 该方法为了在列表的底部加一个间隔 无他
     *
     * @return void
     */
    private void addIntervalFoot() {
        // Uses the same layout as the rank header to leave a gap below the last row. clearViews
        // removes it.
        mSplitFooterView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_rank_header, null);
        mListView.addFooterView(mSplitFooterView);
    }

    /**
     * A shared instance. Field initialisers run before the constructor body whatever their
     * position, so it is set before registerReceivers can use it.
     */
    private DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();

    /**
     * Static, so it keeps no reference to the list view. It passes the game, source, slot position
     * and icon to the download action, with an empty final argument.
     */
    static class GameActionClickListener implements View.OnClickListener {

        private Context mContext;
        private GameInfo mGame = null;
        private String mSource;
        private ImageView icon;
        private int mLocation;

        public GameActionClickListener(Context context, GameInfo game,
                                       String source,int location, ImageView icon) {
            mGame = game;
            mContext = context;
            mSource = source;
            this.icon = icon;
            this.mLocation = location;
        }

        private void handleGameClicked(GameInfo game, String source) {
            AppClickActionUtils.handleDownloadAction(mContext, icon ,mLocation, game, source, "");
        }

        @Override
        public void onClick(View v) {
            handleGameClicked(mGame, mSource);
        }

    }

}
