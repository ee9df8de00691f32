/*
 * Shows a paged list of games, with a header that can hold an auto-sliding gallery of featured
 * games. Subclasses supply the URL for each page, the tab id and the source string; doRequest
 * fetches a page through GetExtendPageService and gets the result back through onSuccess or
 * onFailed. A success appends the page's games, keeps the first non-empty slide list, and then
 * rebuilds the headers and footer. The footer works as a tap-to-retry button, and more pages also
 * load when scrolling stops at the bottom of a list longer than one screen. Game status and
 * progress notices refresh the adapter, and progress refreshes wait until scrolling stops.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.DelayNotifyHandler;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.GameRankAdapter;
import com.youku.gamecenter.data.ExtendPageInfo;
import com.youku.gamecenter.data.GameInfo;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.services.GetExtendPageService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.util.AppClickActionUtils;
import com.youku.gamecenter.widgets.AutoSlideGalleryBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分页加载的游戏列表，首页可带轮播
 */
public abstract class GameListFragment extends GameRequestFragment implements
        GetExtendPageService.OnExtendPageServiceListener, AutoSlideGalleryBase.OnGalleryHandleActionListener,
        OnScrollListener, OnClickListener, DelayNotifyHandler.OnDelayNotifyListener {
    /**
     * Stays null unless addHeader finds slides, so onResume, onPause, onItemSelected and
     * notifyAutoSlideGalleryDataChanged check it before use.
     */
    private AutoSlideGalleryBase mAutoSlideGallery;
    private GameRankAdapter mAdapter;
    /**
     * Only the first response with slides fills this list (see addSlides), so later pages never
     * change the gallery.
     */
    private List<GameInfo> mSlides = new ArrayList<GameInfo>();
    /**
     * Collects games from every loaded page in order, and only clearCurrentDatas empties it;
     * contains() and isGamesValid() read it.
     */
    private List<GameInfo> mGames = new ArrayList<GameInfo>();
    private ListView mListView;// 游戏排行,网游热门的listview
    /**
     * Spacer footer that addIntervalFoot adds once the last page is reached; updateFooterView
     * removes it again.
     */
    private View mShortFooterView;// 游戏排行,网游热门的listview footer
    private View mFootView;// 游戏排行,网游热门的listview footer
    private String mSliderSource;
    /**
     * onScroll sets this to true when the visible item count differs from the total, meaning the
     * list is longer than one screen; loading on scroll only happens while it is true.
     */
    private boolean isAllListItemShowInOnePage = false;
    private String TAG_PLAYFLOW = "PlayFlow";

    /**
     * Shared handler where listeners are keyed by hashCode(); onCreate registers this fragment and
     * onDestroy removes it, so delayed refreshes only arrive while the fragment exists.
     */
    DelayNotifyHandler mDelayHandler = DelayNotifyHandler.getInstance();

    /**
     * 设置轮播游戏来源
     *
     * @param source
     */
    protected void setSliderSource(String source) {
        // Passed to the gallery adapter and to slide click handling, so it has to be set before
        // the first page builds the gallery.
        this.mSliderSource = source;
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        // A layout from getLayout must still hold the scrollcontainer list and the
        // gamecenter_group_for_pad root, because both are looked up by id.
        View view = inflater.inflate(getLayout(), container, false);
        RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.gamecenter_group_for_pad);

        mListView = (ListView) view.findViewById(R.id.scrollcontainer);
        // The footer starts hidden and is added before setAdapter; it becomes visible only when
        // updateUI finds another page to load.
        mFootView = initFootView(inflater, null);
        mListView.setOnScrollListener(this);
        mAdapter = new GameRankAdapter(mBaseActivity, false, getTabId(),
                getSource());
        mListView.addFooterView(mFootView);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        initBaseViews(view, rootLayout);
        return view;
    }

    protected int getLayout() {
        return R.layout.fragment_game_extendpage;
    }

    private View initFootView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.widget_game_loadding, container,
                false);
        view.setVisibility(View.GONE);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under hashCode(), and onDestroy has to remove it with the same key.
        mDelayHandler.addListener(hashCode(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelayHandler.removeListener(hashCode());
    }

    @Override
    protected void doRequest(int pageNumber) {
        String url = getURL(pageNumber);
        // A new service is made for each page request; this fragment gets the result through
        // onSuccess or onFailed.
        GetExtendPageService service = new GetExtendPageService(getActivity());
        service.fetchResponse(url, this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (mFootView != null) {
            // A tap on the footer, for example after a failed page, simply asks for data again.
            if (mFootView == view) {
                loadDatas();
            }
        }
    }

    @Override
    protected void setLoadingFailedView() {
        super.setLoadingFailedView();
        setFootViewFaildTitle();
    }

    @Override
    protected void setLoadingView(boolean isInitialized) {
        super.setLoadingView(isInitialized);
        setFootViewLoaddingTitle();
    }

    @Override
    protected boolean isGamesValid() {
        // An empty or null game list counts as invalid.
        return mGames != null && mGames.size() != 0;
    }

    protected void updateFooterView() {
        // Removes both footers, then puts back the main one hidden, so a reloaded list can page
        // again after the list had reached its end.
        if (null != mShortFooterView) {
            mListView.removeFooterView(mShortFooterView);
        }
        mListView.removeFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
        mListView.addFooterView(mFootView);
        mAdapter.notifyDataSetChanged();
    }

    private void setFootViewLoaddingTitle() {
        // 上拉加载更多
        if (mEndPage != 0) {
            // mEndPage is 0 before any page has been recorded, and clearCurrentDatas sets it back
            // to 0, so the footer text only changes while a further page is loading.
            TextView title1 = (TextView) mFootView
                    .findViewById(R.id.widget_game_loadding_title1);
            title1.setText(R.string.game_center_tips_loadding);
            mFootView.findViewById(R.id.widget_game_loadding_title2)
                    .setVisibility(View.GONE);
        }

    }

    private void setFootViewFaildTitle() {
        // 上拉加载更多
        if (mEndPage != 0) {
            // The failure text depends on network state; the second line is shown only while the
            // network is available (setTitle2Content).
            TextView title1 = (TextView) mFootView.findViewById(R.id.widget_game_loadding_title1);
            title1.setText(getFootViewFaildTitle(mBaseActivity, isNetWorkAvaliable()));
            View title2 = (View) mFootView.findViewById(R.id.widget_game_loadding_title2);
            setTitle2Content(mBaseActivity, (TextView) title2);
        }

    }

    private void setTitle2Content(Context context, TextView title2) {
        if (isNetWorkAvaliable()) {
            title2.setVisibility(View.VISIBLE);
        } else {
            title2.setVisibility(View.GONE);
        }
    }

    protected void clearCurrentDatas() {
        // Resets the page counters and games, but leaves slides and headers as they are;
        // updateFooterView restores the footer.
        mEndPage = 0;
        mPageCount = 0;
        mGames.clear();
    }

    private void updateDatas(ExtendPageInfo data) {
        // The base class runs first; then slides are captured, games are appended and the sort
        // type is applied before the adapter gets the list.
        super.updateDatas(data);
        addSlides(data);
        addGames(data);
        setSortType(data);
        mAdapter.setData(mGames);
    }

    @Override
    protected void updateUI() {
        super.updateUI();
        // Headers are added only while mEndPage <= 1, so later pages don't stack duplicate
        // headers.
        addHeaderView();
        removeFootViewAndAddIntervalFootWhenNotHasNextPage();
        mAdapter.notifyDataSetChanged();
    }

    private void removeFootViewAndAddIntervalFootWhenNotHasNextPage() {
        // With another page to load, the loading footer is shown; on the last page it is swapped
        // for a spacer footer, which stops tap-to-load.
        if (hasNextPage()) {
            mFootView.setVisibility(View.VISIBLE);
        } else {
            mListView.removeFooterView(mFootView);
            addIntervalFoot();
        }
    }

    @Override
    public void onSuccess(final ExtendPageInfo data) {
        // Responses that arrive after isActivityValid turns false are dropped, so no views are
        // touched.
        if (isActivityValid()) {
            // Called on both success and failure; each subclass guards it with trackedPageLoad, so
            // the event is recorded once.
            trackPageLoad();
            // The data has to be merged before updateUI, because updateUI reads hasSlides and
            // hasNextPage.
            updateDatas(data);
            updateUI();
        }
    }

    @Override
    public void onFailed(GetResponseService.FailedInfo failedInfo) {
        if (isActivityValid()) {
            trackPageLoad();
            dumpLogs("onFailed,\t" + failedInfo.errorCode + " " + failedInfo.errorDesc);
            setLoadingFailedDatas();
            setLoadingFailedView();
        }
    }

    private void addGames(ExtendPageInfo data) {
        // Games are appended without checking for duplicates across pages.
        mGames.addAll(data.games);
    }

    private void addSlides(ExtendPageInfo data) {
        // Only replaced while empty: if page 1 brings 4 slides and page 2 brings 2, the gallery
        // keeps the 4.
        if (mSlides.size() <= 0) {
            mSlides = data.slides;
        }
    }

    private void setSortType(ExtendPageInfo data) {
        if (!TextUtils.isEmpty(data.sort_type)) {
            mAdapter.setSortType(data.sort_type);
        }
    }

    @Override
    protected int getPageCount(IResponseable responseable) {
        ExtendPageInfo data = (ExtendPageInfo) responseable;
        // Only the first response sets the total; later responses keep mPageCount. If page 1
        // reports 5 pages and page 2 reports 6, the count stays 5.
        return mEndPage == 0 ? data.page_count : mPageCount;
    }

    /**
     * 判断是否有轮播
     */
    private boolean hasSlides() {
        return mSlides != null && mSlides.size() > 0;
    }

    private void addHeaderView() {
        if (mEndPage <= 1) {// 只有第一页有头部
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            addHeader(mListView, inflater);
            if (hasSlides()) {
                // The indicator points are sized to the slide count before the data is set; the
                // gallery is shown only now, since addHeader inflated it hidden.
                mAutoSlideGallery.initPoints(mSlides.size());
                mAutoSlideGallery.setAdapterData(this, mSlides, mSliderSource,
                        R.dimen.card_margin_22dp);
                mAutoSlideGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void addHeader(ListView listview, LayoutInflater inflater) {
        // Without slides, only a spacer header is added; with slides, the gallery and a bottom
        // strip are added, and only this branch sets mAutoSlideGallery.
        if (!hasSlides()) {
            View shortheadview = inflater.inflate(R.layout.layout_game_rank_header, null,
                    false);
            listview.addHeaderView(shortheadview);
        } else {
            mAutoSlideGallery = (AutoSlideGalleryBase) inflater.inflate(
                    R.layout.layout_game_autoslidegallery, null, false);
            mAutoSlideGallery.init(this);
            mAutoSlideGallery.setVisibility(View.GONE);
            View bottomview = inflater.inflate(
                    R.layout.layout_game_extendpage_gallery_bottom, null);
            listview.addHeaderView(mAutoSlideGallery);
            listview.addHeaderView(bottomview);
        }
    }

    private void addIntervalFoot() {
        // The spacer footer reuses the spacer layout used as the rank header.
        mShortFooterView = LayoutInflater.from(mBaseActivity).inflate(
                R.layout.layout_game_rank_header, null);
        mListView.addFooterView(mShortFooterView);
    }


    private void notifyAutoSlideGalleryDataChanged(final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // The gallery is refreshed only when one of its slides has this package.
            if (mAutoSlideGallery != null && mAutoSlideGallery.containsGame(packageName)) {
                mAutoSlideGallery.notifyDataChanged();
            }
        }
    }

    @Override
    public void onGameInfoStatusChanged(final String packageName) {
        // A status change refreshes the list at once; a progress change (below) goes through the
        // delay handler instead.
        if (contains(packageName)) {
            mAdapter.notifyDataSetChanged();
        }

        notifyAutoSlideGalleryDataChanged(packageName);
    }

    @Override
    public void onGameInfoProgressChanged(String packagename) {
        if (contains(packagename)) {
            DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
        }
    }

    @Override
    public boolean contains(String packageName) {
        for (GameInfo gi : mGames) {
            // A linear scan over every loaded game, comparing package names exactly.
            if (gi.packagename.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDelayNotify() {
        // Hidden fragments skip the refresh. While the list scrolls, the message is posted again,
        // so the refresh waits until scrolling stops.
        if (isFragmentVisibleToUser) {
            if (isScrolling) {
                DelayNotifyHandler.sendSimpleMessage(mDelayHandler, hashCode());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        // The gallery slides on its own only between onResume and onPause.
        if (mAutoSlideGallery != null) {
            mAutoSlideGallery.startAutoSlide();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAutoSlideGallery != null) {
            mAutoSlideGallery.cancelAutoSlide();
        }
        super.onPause();
    }

    /**
     * Records on every scroll callback whether the list is longer than the screen.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 列表条目多于一屏时才允许上拉加载
        isAllListItemShowInOnePage = visibleItemCount != totalItemCount;
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = true;
        } else {
            isScrolling = false;
            //上拉加载
            if (view.getLastVisiblePosition() == view.getCount() - 1 && isAllListItemShowInOnePage) {
                // getCount includes headers and footers: with 1 header, 20 games and the footer
                // the count is 22, so loading starts when position 21 is visible and scrolling has
                // stopped.
                loadDatas();
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.isSelected()) {
            // Gallery positions can go past the slide count and wrap around: with 3 slides,
            // position 7 picks slide 1. Only the selected view reacts.
            GameInfo slide = mSlides.get(position % mSlides.size());

            // A slide with an H5 entry under this fragment's name opens a web page with source
            // "39"; other slides use the general slider action with mSliderSource.
            if (slide.slider_h5_activity
                    .containsKey("extent_fragment")) {
                AppClickActionUtils.launchWebActivityWithGameInfo(mBaseActivity,
                                                            slide.slider_h5_activity.get("extent_fragment").url, slide, "39");
            } else {
                AppClickActionUtils.handleSliderClickAction(getActivity(), slide, mSliderSource);
            }
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (mAutoSlideGallery != null) {
            mAutoSlideGallery.handleItemSelected(position);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public String getFragmentName() {
        // Also used as the key looked up in slider_h5_activity; subclasses override it.
        return "extent_fragment";
    }
}
