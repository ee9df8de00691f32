/*
 * Hosts the favorites screen, with a two-page pager (videos at 0, playlists at 1) and a title
 * button that toggles edit mode on the current page. Edit state lives in each page fragment's
 * adapter isEdit flag. This class reads and writes that flag through pagerAdapter.getItem casts,
 * each wrapped in try/catch that falls back to 0, false or null. refreshEdit is the sync point: it
 * sets the button text, tab row and paging lock from the current page's flag, and hides the button
 * when that page is empty or refreshing. It runs on page selection, on tab clicks and after each
 * edit toggle.
 */
package com.eltevel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.MyFavouriteFragmentStatePagerAdapter;
import com.syravel.apps.R;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.widget.ViewPager;

public class MyFavoriteFragment extends YoukuFragment implements View.OnClickListener {
    private Context mContext;
    private TextView mVedioTab;
    private TextView mPlaylistTab;
    private TextView mStateTextView;
    private LinearLayout mSwitchTabLayout;
    private View mView;
    private View mBackView;
    private View mTabBottomLine;
    public ViewPager mViewPager;
    public MyFavouriteFragmentStatePagerAdapter pagerAdapter;
    /**
     * True while the pager is dragging or settling; onClick ignores the edit button during that
     * time.
     */
    private boolean mViewPagerIsScrolling = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(2130903320, container, false);
        initTitle();
        initView();
        eventView();
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context is taken before super.onCreate. eventView later passes it to the pager
        // adapter and to every setTextAppearance call.
        mContext = getActivity();
        super.onCreate(savedInstanceState);

    }

    public void initTitle() {
        mBackView = mView.findViewById(R.id.img_btn_title_back);
        mBackView.setOnClickListener(this);
        mBackView.setVisibility(View.VISIBLE);
        mStateTextView = (TextView) mView.findViewById(R.id.txt_title_right);
        mStateTextView.setText("编辑");
        mStateTextView.setOnClickListener(this);
    }

    private void initView() {
        View statusBarLayout = mView.findViewById(R.id.statusbar);
        Util.showsStatusBarView(statusBarLayout);
        mSwitchTabLayout = (LinearLayout) mView.findViewById(R.id.switch_tab_layout);
        mVedioTab = (TextView) mView.findViewById(R.id.tab_video);
        mPlaylistTab = (TextView) mView.findViewById(R.id.tab_playlist);
        mTabBottomLine = mView.findViewById(R.id.tab_bottom_line);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);
    }

    private void eventView() {
        mVedioTab.setOnClickListener(this);
        mPlaylistTab.setOnClickListener(this);
        // The adapter receives this fragment as well as the context.
        pagerAdapter = new MyFavouriteFragmentStatePagerAdapter(mContext, this, this.getFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int selectedPage) {
                // Syncs the edit UI first, so the newly selected page's own flag and item count
                // drive the button.
                refreshEdit();
                if (selectedPage == 0) {
                    // The two style resources swap between the tabs, so the selected tab is styled
                    // differently from the other one.
                    mVedioTab.setTextAppearance(mContext, 2131624188);
                    mPlaylistTab.setTextAppearance(mContext, 2131624189);
                } else {
                    mVedioTab.setTextAppearance(mContext, 2131624189);
                    mPlaylistTab.setTextAppearance(mContext, 2131624188);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // the edit button is ignored while a page swipe is in progress
                mViewPagerIsScrolling = state != 0;
            }
        });
    }

    public void refreshEdit() {
        // Enters or leaves the edit layout according to the current page's adapter flag.
        setEditState(getSelectState());
        // First visibility pass, based only on the item count. The page blocks below override it
        // whenever the list-view lookup returns non-null, so this pass decides visibility only
        // when that lookup gives null.
        if (getSelectTabCount() == 0) {
            mStateTextView.setVisibility(View.INVISIBLE);
        } else {
            mStateTextView.setVisibility(View.VISIBLE);
        }
        if (mViewPager.getCurrentItem() == 0) {
            if (getVedioListView() != null) {
                // A refreshing list hides the button whatever its count, so editing cannot start
                // during a load.
                if (getVedioListView().isRefreshing()) {
                    mStateTextView.setVisibility(View.INVISIBLE);
                } else {
                    if (getVedioCount() == 0) {
                        mStateTextView.setVisibility(View.INVISIBLE);
                    } else {
                        mStateTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            if (getPlaylistListView() != null) {
                if (getPlaylistListView().isRefreshing()) {
                    mStateTextView.setVisibility(View.INVISIBLE);
                } else {
                    if (getPlaylistCount() == 0) {
                        mStateTextView.setVisibility(View.INVISIBLE);
                    } else {
                        mStateTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * 视频数量
     */
    private int getVedioCount() {
        int count = 0;
        try {
            // Any failure along the cast chain, such as a different fragment type or a null
            // adapter, is caught and reported as 0 items.
            count = ((FavouriteVedioFragment) pagerAdapter.getItem(0)).mAdapter.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 豆单数量
     */
    private int getPlaylistCount() {
        int count = 0;
        try {
            count = ((FavouritePlaylistFragment) pagerAdapter.getItem(1)).mAdapter.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 当前fragment 数量
     */
    private int getSelectTabCount() {
        int count = 0;
        // Only page 0 reads the video count; every other index reads the playlist count.
        if (mViewPager.getCurrentItem() == 0) {
            count = getVedioCount();
        } else {
            count = getPlaylistCount();
        }
        return count;
    }

    /**
     * 当前编辑按钮状态
     */
    private boolean getSelectState() {
        boolean vedioEdit = false;
        if (mViewPager.getCurrentItem() == 0) {
            vedioEdit = getVedioEdit();
        } else {
            vedioEdit = getPlaylistEdit();
        }
        return vedioEdit;
    }

    /**
     * 判断 视频 编辑按钮状态
     */
    public boolean getVedioEdit() {
        boolean vedioEdit = false;
        try {
            // Falls back to false when the lookup throws, treating the page as not in edit mode.
            vedioEdit = ((FavouriteVedioFragment) pagerAdapter.getItem(0)).mAdapter.isEdit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vedioEdit;
    }

    /**
     * 判断 豆单 编辑按钮状态
     */
    public boolean getPlaylistEdit() {
        boolean playlistEdit = false;
        try {
            playlistEdit = ((FavouritePlaylistFragment) pagerAdapter.getItem(1)).mAdapter.isEdit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlistEdit;
    }

    /**
     * 设置 视频 编辑按钮状态
     */
    public void setVedioEdit(boolean flag) {
        try {
            // Order is tracking event, adapter flag, then the fragment's setEdit, so the fragment
            // sees the new flag. An exception at any step skips the remaining steps.
            Util.trackExtendCustomEvent("我的收藏（视频）编辑按钮点击", FavouriteVedioFragment.class.getName(), "我的收藏（视频）编辑按钮");
            ((FavouriteVedioFragment) pagerAdapter.getItem(0)).mAdapter.isEdit = flag;
            ((FavouriteVedioFragment) pagerAdapter.getItem(0)).setEdit(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置 豆单 编辑按钮状态
     */
    public void setPlaylistEdit(boolean flag) {
        try {
            Util.trackExtendCustomEvent("我的收藏（豆单）编辑按钮点击", FavouriteVedioFragment.class.getName(), "我的收藏（豆单）编辑按钮");
            ((FavouritePlaylistFragment) pagerAdapter.getItem(1)).mAdapter.isEdit = flag;
            ((FavouritePlaylistFragment) pagerAdapter.getItem(1)).setEdit(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 视频 listview
     */
    private PullToRefreshListView getVedioListView() {
        PullToRefreshListView mListView = null;
        try {
            // Returns null when the lookup fails; refreshEdit then skips the page-specific check.
            mListView = ((FavouriteVedioFragment) pagerAdapter.getItem(0)).mFavouriteVideoListView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListView;
    }

    /**
     * 获取 豆单 listview
     */
    private PullToRefreshListView getPlaylistListView() {
        PullToRefreshListView mListView = null;
        try {
            mListView = ((FavouritePlaylistFragment) pagerAdapter.getItem(1)).mFavouritePlaylistListView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mListView;
    }

    /**
     * Edit mode hides the tab row and its underline and locks paging, keeping the edited page in
     * place; leaving edit mode restores all three.
     */
    private void setEditState(boolean flag) {
        if (flag) {
            mStateTextView.setText("完成");
            mSwitchTabLayout.setVisibility(View.GONE);
            mTabBottomLine.setVisibility(View.GONE);
            mViewPager.setPagingEnabled(false);
        } else {
            mStateTextView.setText("编辑");
            mSwitchTabLayout.setVisibility(View.VISIBLE);
            mTabBottomLine.setVisibility(View.VISIBLE);
            mViewPager.setPagingEnabled(true);
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.img_btn_title_back:
                ((Activity) mContext).finish();
                break;
            case R.id.txt_title_right:
                // Taps during a swipe are ignored, so the toggle cannot act on a page that is
                // moving away.
                if (!mViewPagerIsScrolling) {
                    if (mViewPager.getCurrentItem() == 0) {
                        FavouriteVedioFragment.mRefreshKey = false;
                        // Toggles by writing the inverse of the current flag; the following
                        // getVedioEdit reads back the new value.
                        setVedioEdit(!getVedioEdit());
                        if (getVedioEdit()) {
                            try {
                                // When entering edit mode with the list scrolled off the top and
                                // the last visible row at or past the item count, the list
                                // smooth-scrolls to that count. For example, with 10 items, first
                                // visible 3 and last visible 11, it scrolls to position 10.
                                if (getVedioListView().getRefreshableView().getFirstVisiblePosition() != 0
                                        && getVedioListView().getRefreshableView().getLastVisiblePosition() >= getVedioCount()) {
                                    getVedioListView().getRefreshableView().smoothScrollToPosition(getVedioCount());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        FavouritePlaylistFragment.mRefreshKey = false;
                        setPlaylistEdit(!getPlaylistEdit());
                        if (getPlaylistEdit()) {
                            try {
                                if (getPlaylistListView().getRefreshableView().getFirstVisiblePosition() != 0
                                        && getPlaylistListView().getRefreshableView().getLastVisiblePosition() >= getPlaylistCount()) {
                                    getPlaylistListView().getRefreshableView().smoothScrollToPosition(getPlaylistCount());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the toggle so the button text, tab row and paging lock reflect
                    // the new flag.
                    refreshEdit();
                }
                break;
            case R.id.tab_video:
                // refreshEdit runs before setCurrentItem, so it still checks the page being left.
                // onPageSelected repeats it for the new page when the page actually changes.
                refreshEdit();
                mVedioTab.setTextAppearance(mContext, 2131624188);
                mPlaylistTab.setTextAppearance(mContext, 2131624189);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tab_playlist:
                refreshEdit();
                mVedioTab.setTextAppearance(mContext, 2131624189);
                mPlaylistTab.setTextAppearance(mContext, 2131624188);
                mViewPager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

}
