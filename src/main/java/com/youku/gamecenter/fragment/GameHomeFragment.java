/*
 * Shows the game center home page as a paged list. Each requested page returns a HomePageInfo;
 * onSuccess stores it with updateDatas and then rebuilds the adapter with updateUI. When mEndPage
 * is 1 after the base update, the response also supplies the slides, the "my games" card and the
 * recommendation card, while the boxes of every page are appended. combineDatas puts the two local
 * cards ahead of the server boxes. Listeners for install prompts and delayed notifications are
 * registered in onCreate and removed in onDestroy, and progress refreshes are postponed while the
 * list scrolls.
 */
package com.youku.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.DelayNotifyHandler;
import com.youku.gamecenter.DelayNotifyHandler.OnDelayNotifyListener;
import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameCenterModel;
import com.youku.gamecenter.GameH5CardListActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.GameHomeBoxAdapter;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.GameInfoStatus;
import com.youku.gamecenter.data.HomePageBoxLocalInfo;
import com.youku.gamecenter.data.HomePageInfo;
import com.youku.gamecenter.data.HomePageRecomInfo;
import com.youku.gamecenter.data.HomePageRecomInfo.GameEdiorRecs;
import com.youku.gamecenter.data.IGameHomeCardAble;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.outer.InstallablePromptHelper;
import com.youku.gamecenter.outer.InstallablePromptHelper.OnInstallablePromptGotListener;
import com.youku.gamecenter.providers.GameCenterProviderHelper;
import com.youku.gamecenter.providers.GameCenterProviderHelper.GameExtraPair;
import com.youku.gamecenter.services.GetHomePageService;
import com.youku.gamecenter.services.GetHomePageService.OnHomePageServiceListener;
import com.youku.gamecenter.services.GetResponseService.FailedInfo;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;
import com.youku.gamecenter.statistics.GameStatisticsTask;
import com.youku.gamecenter.statistics.GameTrack;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.widgets.AutoSlideGalleryBase;
import com.youku.gamecenter.widgets.AutoSlideGalleryBase.OnGalleryHandleActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback target for the page service, list scrolling, gallery actions, view clicks,
 * install prompts and delayed notifications.
 */
public class GameHomeFragment extends GameRequestFragment implements
        OnHomePageServiceListener, OnScrollListener,
        OnGalleryHandleActionListener, OnClickListener,
        OnInstallablePromptGotListener, OnDelayNotifyListener {

    private InstallablePromptHelper mPromptHelper;
    private DelayNotifyHandler mDelayHandler;
    private GameHomeBoxAdapter mBoxAdapter;
    /**
     * Boxes from every loaded page, appended in page order; 15 is only the starting capacity.
     */
    private List<IGameHomeCardAble> mBoxes = new ArrayList<IGameHomeCardAble>(
            15);
    /**
     * Starts as the model's prompt data and is filtered in place by computeMyGames; the "my games"
     * card holds this same list object.
     */
    private List<GameInfo> mUninstallGames = new ArrayList<GameInfo>();
    private ListView mListView;
    private HomePageBoxLocalInfo mMyGames;
    private HomePageRecomInfo mRecGames;
    private LinearLayout mEntryView;
    private View mNetEntryView;
    private View mActivitiesEntryView;
    private View mSubjectEntryView;
    private View mVideoEntryView;
    private View mSingleEntryView;
    private View mFootView;
    private List<GameInfo> mSlides = new ArrayList<GameInfo>();
    private AutoSlideGalleryBase mAutoSlideGallery;
    private RelativeLayout mParentLayout;

    private HomePageInfo mHeaderPageInfo;// 用于保存首个pageInfo
    /**
     * Comma-joined package names of the current recommendation list, set by isNewDownloadList and
     * used as the key when saveResultDatas stores records.
     */
    private String mKey;
    /**
     * Screen density, written in initConfigs; being static, it is shared by every instance.
     */
    public static float scale;

    public GameHomeFragment() {
        // Obtained in the constructor so the handler exists before initConfigs registers with it.
        mDelayHandler = DelayNotifyHandler.getInstance();
    }

    /**
     * Returns an empty list whenever there are no server boxes, even if local cards exist.
     * Otherwise, for example with myGames set, recGames null and three boxes, the result is
     * [myGames, b1, b2, b3]; the extra 2 of capacity covers the two optional cards.
     */
    private List<IGameHomeCardAble> combineDatas() {
        List<IGameHomeCardAble> allListData;
        if (mBoxes == null || mBoxes.size() == 0) {
            allListData = new ArrayList<IGameHomeCardAble>(0);
        } else {
            allListData = new ArrayList<IGameHomeCardAble>(mBoxes.size() + 2);
            if (mMyGames != null)
                allListData.add(mMyGames);
            if (mRecGames != null)
                allListData.add(mRecGames);
            allListData.addAll(mBoxes);
        }
        return allListData;
    }

    private boolean hasSlides() {
        return (mSlides != null && mSlides.size() > 0);
    }

    /**
     * The order matters: the footer must exist before initListView attaches it, and the gallery
     * and entry views must exist before addHeader uses them. The adapter is expected to have been
     * built by initDatas already.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflateRootView(inflater, container);
        mParentLayout = initParentView(contentView);
        mAutoSlideGallery = initAutoSlideoGallery();
        // Inflated with no parent and kept hidden until
        // removeFootViewAndAddIntervalFootWhenNotHasNextPage finds a next page.
        mFootView = initFootView(inflater, null);
        mListView = initListView(inflater, contentView);
        mEntryView = initEntryView(inflater, null);

        super.initBaseViews(contentView, container);
        return contentView;
    }

    private RelativeLayout initParentView(View contentView) {
        RelativeLayout parentLayout = (RelativeLayout) contentView
                .findViewById(R.id.gamecenter_group_for_pad);
        return parentLayout;
    }

    private ListView initListView(LayoutInflater inflater, View contentView) {
        ListView listView = (ListView) contentView
                .findViewById(R.id.scrollcontainer);
        // The footer is attached before the adapter is set.
        listView.addFooterView(mFootView);
        listView.setOnScrollListener(this);
        listView.setAdapter(mBoxAdapter);
        listView.setDivider(null);
        return listView;
    }

    private AutoSlideGalleryBase initAutoSlideoGallery() {
        AutoSlideGalleryBase autoSlideGallery = (AutoSlideGalleryBase) LayoutInflater
                .from(mBaseActivity).inflate(
                        R.layout.layout_game_autoslidegallery, null, false);
        // Passes this fragment as the gallery's callback receiver for item clicks and selections.
        autoSlideGallery.init(this);
        // Stays hidden until addHeaderView finds slides to show.
        autoSlideGallery.setVisibility(View.GONE);
        return autoSlideGallery;
    }

    /**
     * Each of the five shortcut views sends its clicks to onClick, which tells them apart by
     * reference.
     */
    private LinearLayout initEntryView(LayoutInflater inflater, ViewGroup root) {
        LinearLayout entryView = (LinearLayout) inflater.inflate(
                R.layout.layout_gamecenter_homepage_entry, root, false);
        mSingleEntryView = entryView.findViewById(R.id.game_homepage_entry_single);
        mNetEntryView = entryView.findViewById(R.id.game_homepage_entry_net);
        mActivitiesEntryView = entryView.findViewById(R.id.game_homepage_entry_activities);
        mSubjectEntryView = entryView.findViewById(R.id.game_homepage_entry_subject);
        mVideoEntryView = entryView.findViewById(R.id.game_homepage_entry_video);
        mSingleEntryView.setOnClickListener(this);
        mNetEntryView.setOnClickListener(this);
        mActivitiesEntryView.setOnClickListener(this);
        mSubjectEntryView.setOnClickListener(this);
        mVideoEntryView.setOnClickListener(this);
        return entryView;
    }

    private View inflateRootView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_game_homepage_new,
                container, false);
        return view;
    }

    private View initFootView(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.widget_game_loadding, root,
                false);
        view.setVisibility(View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The delay handler registration is keyed by hashCode(), and onDestroy removes it with the
     * same key; the prompt helper gets this fragment as a listener.
     */
    private void initConfigs() {
        scale = getResources().getDisplayMetrics().density;
        mPromptHelper = InstallablePromptHelper.getInstance(mBaseActivity);
        mPromptHelper.addListener(this);
        mDelayHandler.addListener(hashCode(), this);
    }

    /**
     * Seeds the "my games" source list and creates the adapter that initListView attaches.
     */
    private void initDatas() {
        mUninstallGames = GameCenterModel.getInstance()
                .getGameHomePromptData();
        mBoxAdapter = new GameHomeBoxAdapter(mBaseActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfigs();
        initDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPromptHelper.removeListener(this);
        mDelayHandler.removeListener(hashCode());
    }

    /**
     * Uses a new service per request; the outcome comes back through onSuccess or onFailed.
     */
    @Override
    protected void doRequest(int page) {
        GetHomePageService service = new GetHomePageService(mBaseActivity);
        service.fetchResponse(getURL(page), this);
    }

    @Override
    protected String getURL(int page) {
        return URLContainer.getGameHomePageUrlByPage(page);
    }
    
    @Override
	protected String getSource() {
    	return null;
    }

    @Override
    protected boolean contains(String packageName) {
        return false;
    }

    /**
     * Only the first response, while mEndPage is still 0, supplies page_count. After that the
     * stored mPageCount is kept, so a later response reporting a different count is ignored.
     */
    @Override
    protected int getPageCount(IResponseable response) {
        HomePageInfo homePageInfo = (HomePageInfo) response;
        return mEndPage == 0 ? homePageInfo.page_count : mPageCount;
    }

    /**
     * Only the page handled while mEndPage equals 1 refreshes the header data and both local
     * cards.
     */
    private void updateDatas(HomePageInfo homePageInfo) {
        super.updateDatas(homePageInfo);
        if (mEndPage == 1) {
            mHeaderPageInfo = homePageInfo;
            mSlides = homePageInfo.slides;
            mMyGames = computeMyGames(null);
            mRecGames = computeRecomGames();
        }
        mBoxes.addAll(homePageInfo.boxes);
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        addHeaderView();
        removeFootViewAndAddIntervalFootWhenNotHasNextPage();
        mBoxAdapter.setData(combineDatas());
        mBoxAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setLoadingFailedView() {
        super.setLoadingFailedView();
        setFootViewFaildTitle();
    }

    /**
     * A failure before any page has loaded leaves the footer alone; the base failure view covers
     * that case.
     */
    private void setFootViewFaildTitle() {
        if (mEndPage == 0) {
            return;
        }
        TextView title1 = (TextView) mFootView
                .findViewById(R.id.widget_game_loadding_title1);
        // The text depends on whether the network is available.
        title1.setText(getFootViewFaildTitle(mBaseActivity,
                isNetWorkAvaliable()));

        View title2 = (TextView) mFootView
                .findViewById(R.id.widget_game_loadding_title2);
        setTitle2Content(mBaseActivity, (TextView) title2);
    }

    @Override
    protected void setLoadingView(boolean isReload) {
        super.setLoadingView(isReload);
        setFootViewLoaddingTitle();
    }

    /**
     * Like the failure text, this is skipped until the first page has arrived.
     */
    private void setFootViewLoaddingTitle() {
        if (mEndPage == 0) {
            return;
        }

        TextView title1 = (TextView) mFootView
                .findViewById(R.id.widget_game_loadding_title1);
        title1.setText(R.string.game_center_tips_loadding);

        TextView title2 = (TextView) mFootView
                .findViewById(R.id.widget_game_loadding_title2);
        title2.setVisibility(View.GONE);
    }

    /**
     * With more pages to come, the loading footer is shown. On the last page it is removed and a
     * spacer footer is appended instead, so this must not be called again after that point.
     */
    private void removeFootViewAndAddIntervalFootWhenNotHasNextPage() {
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
    }

    @Override
    protected boolean isGamesValid() {
        // Requires a stored first page that has at least one box.
        return (mHeaderPageInfo != null && mHeaderPageInfo.boxes.size() != 0);
    }

    private void setTitle2Content(Context context, TextView title2) {
        if (isNetWorkAvaliable()) {
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setVisibility(View.GONE);
        }
    }

    private void addHeaderView() {
        // Headers are added only while at most one page is loaded, which keeps later pages from
        // adding them again.
        if (mEndPage <= 1) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            addHeader(mListView, layoutInflater);
            if (hasSlides()) {
                // Creates the indicator dots before handing the slides to the gallery and making
                // it visible.
                mAutoSlideGallery.initPoints(mSlides.size());
                mAutoSlideGallery.setAdapterData(this, mSlides, "8",
                        R.dimen.card_margin_32dp);
                mAutoSlideGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void addHeader(ListView listView, LayoutInflater layoutInflater) {
        listView.addHeaderView(mAutoSlideGallery);
        listView.addHeaderView(mEntryView);
    }

    private void addIntervalFoot() {
        View view = LayoutInflater.from(mBaseActivity).inflate(
                R.layout.layout_game_rank_header, null);
        mListView.addFooterView(view);
    }

    /**
     * Keeps only the recommendation whose package matches the stored next-show record, then writes
     * back the show count plus one. For example, with the list [a, b, c], a record for b and
     * showtimes "2", the list becomes [b] and "3" is stored. With no record, the list is cleared.
     */
    private void computeDownloadDatas(HomePageRecomInfo localPageRecomInfo) {
        GameExtraPair pageCookie = GameCenterProviderHelper
                .queryHomeRecomNextShow(mBaseActivity);
        if (pageCookie == null) {
            localPageRecomInfo.list.clear();
            return;
        }
        int showTimes = parseIntValue(pageCookie.game_showtimes);
        List<GameEdiorRecs> hasAllRecomGamesNotUninstalled = new ArrayList<GameEdiorRecs>();
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        for (GameEdiorRecs gameInfo : localPageRecomInfo.list) {
            if (!gameInfo.detail.packagename
                    .equals(pageCookie.game_packagename)) {
                hasAllRecomGamesNotUninstalled.add(gameInfo);
            }
        }
        for (GameEdiorRecs gameInfo : hasAllRecomGamesNotUninstalled) {
            localPageRecomInfo.list.remove(gameInfo);
        }
        hasAllRecomGamesNotUninstalled.clear();
        GameCenterProviderHelper.markHomeRecomGameShowed(mBaseActivity,
                pageCookie.id, String.valueOf(showTimes + 1));
    }

    /**
     * Any parse failure, including a null value, falls back to 3.
     */
    private int parseIntValue(String value) {
        int showTimes;
        try {
            showTimes = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            showTimes = 3;
        }
        return showTimes;
    }

    /**
     * Uses only the first editor_recs entry. If its package list differs from the stored key, the
     * old records are deleted and every entry is saved. Entries that are not new are then dropped.
     * Any remaining list is narrowed to the single game picked by computeDownloadDatas.
     */
    private HomePageRecomInfo computeRecomGames() {
        HomePageRecomInfo recomGames;
        if (!isValidDatas()) {
            recomGames = null;
        } else {
            HomePageRecomInfo localPageRecomInfo = mHeaderPageInfo.editor_recs
                    .get(0);
            if (isNewDownloadList(localPageRecomInfo)) {
                deleteDownloadingRecord();
                saveResultDatas(localPageRecomInfo);
            }
            // Filtering runs after saving, so records are written even for games that
            // inflateRecomDatas then removes and deletes.
            inflateRecomDatas(localPageRecomInfo);
            if (localPageRecomInfo.list.size() == 0) {
                recomGames = null;
            }else {
            	//推荐游戏不为空
                recomGames = localPageRecomInfo;
                computeDownloadDatas(recomGames);
            }
        }
        return recomGames;
    }

    /**
     * Drops entries that have no detail or whose status is not STATUS_NEW, and deletes the stored
     * download record for those that have a detail. The entries are removed in a second loop so
     * the list is not changed mid-iteration.
     */
    private void inflateRecomDatas(HomePageRecomInfo localPageRecomInfo) {
        if (localPageRecomInfo != null && localPageRecomInfo.list != null) {
            List<GameEdiorRecs> toBeDeletes = new ArrayList<GameEdiorRecs>();
            for (GameEdiorRecs gameInfo : localPageRecomInfo.list) {
                if (gameInfo.detail == null) {
                    toBeDeletes.add(gameInfo);
                    continue;
                }
                if (gameInfo.detail.status != GameInfoStatus.STATUS_NEW) {
                    toBeDeletes.add(gameInfo);
                }
            }
            for (GameEdiorRecs gameInfo : toBeDeletes) {
                localPageRecomInfo.list.remove(gameInfo);
                if (gameInfo.detail != null) {
                    GameCenterProviderHelper.deleteHomeRecomDownloadItem(
                            mBaseActivity, gameInfo.detail.packagename);
                }
            }
            toBeDeletes.clear();
        }
    }

    private void saveResultDatas(HomePageRecomInfo localPageRecomInfo) {
        for (GameEdiorRecs gameInfo : localPageRecomInfo.list) {
            if (gameInfo == null || gameInfo.detail == null) {
                continue;
            }
            // Each record is stored under mKey with status "0", so isNewDownloadList must run
            // first to set mKey.
            insertExistRecomGames(mBaseActivity, mKey, gameInfo.detail.id,
                    gameInfo.detail.packagename, "0");// status
        }
    }

    private void deleteDownloadingRecord() {
        GameCenterProviderHelper.deleteHomeRecomDownloadlist(mBaseActivity);
    }

    private boolean isValidDatas() {
        if (mHeaderPageInfo == null) {
            return false;
        }
        if (mHeaderPageInfo.editor_recs == null
                || mHeaderPageInfo.editor_recs.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Has the side effect of setting mKey. The check reports a new list when the joined names
     * differ from the stored key.
     */
    private boolean isNewDownloadList(HomePageRecomInfo localPageRecomInfo) {
        String packageNames = getPackageNames(localPageRecomInfo);
        String key = GameCenterProviderHelper
                .getHomeDialogDownloadListKey(mBaseActivity);
        mKey = packageNames;
        return !packageNames.equals(key);
    }

    /**
     * Joins package names in list order and skips entries without a detail. For example, packages
     * a and b give "a,b".
     */
    private String getPackageNames(HomePageRecomInfo localPageRecomInfo) {
        StringBuilder keys = new StringBuilder();
        int size = localPageRecomInfo.list.size();
        for (int index = 0; index < size; index++) {
            GameEdiorRecs gameRecomInfo = localPageRecomInfo.list.get(index);
            if (gameRecomInfo.detail != null) {
                keys.append(gameRecomInfo.detail.packagename).append(
                        index == size - 1 ? "" : ",");
            }
        }
        return keys.toString();
    }

    /**
     * Reloads the prompt data from the model only when the changed package is known and now has
     * STATUS_NEW. Otherwise the current list is left for computeMyGames to filter.
     */
    private void computeUninstallGames(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        GameInfo info = GameCenterModel.getGameInfoByPackageName(packageName);
        if (info != null && (info.status == GameInfoStatus.STATUS_NEW)) {
            mUninstallGames = GameCenterModel.getInstance()
                    .getGameHomePromptData();
            return;
        }
        return;
    }

    /**
     * Keeps only games whose status is STATUS_DOWNLOAD_DONE or STATUS_INSTALLED and returns null
     * when none remain, which leaves the card out of combineDatas. A null packageName skips the
     * reload step.
     */
    private HomePageBoxLocalInfo computeMyGames(String packageName) {
        computeUninstallGames(packageName);
        List<GameInfo> gamesToRemove = new ArrayList<GameInfo>();
        for (GameInfo gameInfo : mUninstallGames) {
            if (gameInfo.status != GameInfoStatus.STATUS_DOWNLOAD_DONE
                    && gameInfo.status != GameInfoStatus.STATUS_INSTALLED) {
                gamesToRemove.add(gameInfo);
            }
        }
        for (GameInfo gameInfo : gamesToRemove) {
            mUninstallGames.remove(gameInfo);
        }
        if (mUninstallGames.size() == 0)
            return null;
        HomePageBoxLocalInfo myGames = new HomePageBoxLocalInfo();
        myGames.card_title = "我的游戏";
        myGames.list = mUninstallGames;
        return myGames;
    }

    @Override
    protected void trackPageLoad() {
        GameAnalytics.trackPageLoad(getActivity(), "游戏首页加载", "gc_homeLoad",
                mStartTime, System.currentTimeMillis(),
                "游戏首页");
    }

    @Override
    public void onSuccess(HomePageInfo response) {
        // Responses that arrive after the activity is no longer valid are dropped without touching
        // data or views.
        if (isActivityValid()) {
            trackPageLoad();
            updateDatas(response);
            updateUI();
        }
    }

    @Override
    public void onFailed(FailedInfo failedInfo) {
        if (isActivityValid()) {
            trackPageLoad();
            dumpLogs("onFailed,\t" + failedInfo.errorCode + " "
                    + failedInfo.errorDesc);
            setLoadingFailedDatas();
            setLoadingFailedView();
        }
    }

    @Override
    public void onInstallablePromptGot(String packageName, String isShowOnHome) {
        if (isActivityValid()) {
            mBoxAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDelayNotify() {
        // Notifications that arrive while the fragment is hidden are dropped. During a scroll, the
        // message is posted again instead of refreshing, so the list is redrawn only once it is
        // idle.
        if (isFragmentVisibleToUser) {
            if (isScrolling) {
                DelayNotifyHandler.sendSimpleMessage(mDelayHandler,
                        hashCode());
            } else {
                mBoxAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = true;
        } else {
            isScrolling = false;
            // Loads the next page when scrolling stops with the final item, the footer included,
            // in view.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadDatas();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean isValid = view.isSelected();
        // Only a click on the selected gallery item acts. The position wraps by the slide count,
        // so with 3 slides position 7 gives index 1, which is tracked as poster 2.
        if (isValid) {
            int index = position % mSlides.size();
            GameInfo info = mSlides.get(index);
            trackPosterClick((index + 1), info.appname);
            // The lookup key is the same string that getFragmentName returns.
            if (info.slider_h5_activity.containsKey("home_fragment")) {
                AppClickActionUtils.launchWebActivityWithGameInfo(
                        getActivity(),
                        info.slider_h5_activity.get("home_fragment").url,
                        info, "39");
            } else {
                AppClickActionUtils.handleSliderClickAction(getActivity(),
                        info, "8");
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "home_fragment";
    }

    private void trackPosterClick(int position, String appName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gamename", appName);
        GameAnalytics.trackCustomClick(getActivity(), params,
                "gc_home|posterGame|" + position, "轮播图" + position + "点击",
                "游戏首页");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        mAutoSlideGallery.handleItemSelected(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Each shortcut sends its own location_type code before opening its screen, and a click on the
     * footer retries loading.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mFootView == view) {
            loadDatas();
        } else if (mSingleEntryView == view) {
            sendClickTrack("5");
            AppClickActionUtils.launchGameRankActivity(mBaseActivity, "44");
        } else if (mNetEntryView == view) {
        	sendClickTrack("6");
            AppClickActionUtils.launchGameNetActivity(mBaseActivity);
        } else if (mActivitiesEntryView == view) {
        	sendClickTrack("8");
            AppClickActionUtils.launchGameH5CardListActivity(mBaseActivity,
                    GameH5CardListActivity.GAME_ACTIVITIES_LIST_TYPE);
        } else if (mSubjectEntryView == view) {
        	sendClickTrack("7");
            AppClickActionUtils.launchGameH5CardListActivity(mBaseActivity,
                    GameH5CardListActivity.GAME_SUBJECTS_LIST_TYPE);
        } else if (mVideoEntryView == view) {
            sendClickTrack("9");
            AppClickActionUtils.launchGameVideoListActivity(mBaseActivity);
        }
    }

    @Override
    protected int getTabId() {
        return GameBaseActivity.GAME_HOME_TAB;
    }

    /**
     * Sets the page position from cached data and updates the footer to match.
     */
    public void setOfflineDataEndPage(int readFromFileAndGetEndPage) {
        mEndPage = readFromFileAndGetEndPage;
        removeFootViewAndAddIntervalFootWhenNotHasNextPage();
    }

    /**
     * Progress updates are batched through the delay handler rather than refreshing the list
     * directly.
     */
    @Override
    public void onGameInfoProgressChanged(String packageName) {
        DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
    }

    @Override
    public void onGameInfoStatusChanged(String packageName) {
        handleGameChanged(packageName);
    }

    /**
     * Rebuilds the "my games" card, refreshes the adapter, and then updates the gallery if it
     * shows the changed package.
     */
    private void handleGameChanged(String packageName) {
        mMyGames = computeMyGames(packageName);
        mBoxAdapter.setData(combineDatas());
        mBoxAdapter.notifyDataSetChanged();
        notifyAutoSlideGalleryDataChanged(packageName);
    }

    private void notifyAutoSlideGalleryDataChanged(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (mAutoSlideGallery != null
                && mAutoSlideGallery.containsGame(packageName)) {
            mAutoSlideGallery.notifyDataChanged();
        }
    }

    public static void insertExistRecomGames(Context context, String key,
            String id, String packageName, String status) {
        GameCenterProviderHelper.insertHomeRecomGames(context, key, id,
                packageName, status);
    }
    
    /**
     * Adds location_type to the base statistics URL and sends it with an asynchronous task that
     * runs on the application context.
     */
    private void sendClickTrack(String location_type) {
		String url = GameTrack.setBaseParam(getActivity()
				.getApplicationContext(), URLContainer.GAME_PAGE_STATISTICS);
		url = url + "&location_type=" + location_type;
		GameStatisticsTask task = new GameStatisticsTask(url, getActivity()
				.getApplicationContext());
		task.execute();
	}
}
