/*
 * Feeds the home screen's ViewPager with one GameBaseFragment per known tab in the activity's home
 * page info and listens to the pager's page changes. When a page is selected or the pager settles,
 * scrollToPage recolours the tabs, loads the page's data if not yet loaded, records a page click,
 * moves the static focus id in GameCenterHomeActivity to the new fragment and notifies it. The
 * fragments are created once in the constructor and kept for the adapter's lifetime.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameCenterHomeActivity;
import com.youku.gamecenter.data.TabInfo;
import com.youku.gamecenter.fragment.GameBaseFragment;
import com.youku.gamecenter.statistics.GameAnalytics;

import java.util.ArrayList;
import java.util.List;

public class GameHomeActivityAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private GameCenterHomeActivity mActivity;
    private ViewPager mViewPager;

    /**
     * Leaves the fragment list empty and the activity and pager unset, so getCount is zero.
     */
    public GameHomeActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    public GameHomeActivityAdapter(FragmentManager fm, GameCenterHomeActivity activity, ViewPager viewPager) {
        super(fm);
        mActivity = activity;
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        for (TabInfo tab : mActivity.mHomePageInfo.tabs) {
            // Tab ids outside the five cases get no fragment, so there can be fewer pages than
            // tabs.
            switch (tab.id) {
                case GameBaseActivity.GAME_HOME_TAB:
                    fragments.add(GameBaseFragment.newInstance(tab.id));
                    break;
                case GameBaseActivity.GAME_CATEGORY_TAB:
                    fragments.add(GameBaseFragment.newInstance(tab.id));
                    break;
                case GameBaseActivity.GAME_RANK_TAB:
                    fragments.add(GameBaseFragment.newInstance(tab.id));
                    break;
                case GameBaseActivity.GAME_EXTEND_TAB:
                    fragments.add(GameBaseFragment.newInstance(tab.id));
                    break;
                case GameBaseActivity.GAME_NEWGAME_TAB:
                    fragments.add(GameBaseFragment.newInstance(tab.id));
                    break;
            }
            // The static focus id takes the first tab's id only while it is still -1, whatever
            // that id is.
            if (GameCenterHomeActivity.sCurrentFocusFragmentId == -1) {
                GameCenterHomeActivity.sCurrentFocusFragmentId = tab.id;
            }
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Value 2 is ViewPager's settling state, so a page is handled as soon as the pager starts
        // settling; together with onPageSelected this can run twice per swipe.
        if (state == 2) {
            scrollToPage();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        scrollToPage();
    }

    private void scrollToPage() {
        mActivity.updateTabColor(mViewPager.getCurrentItem());
        int newId = ((GameBaseFragment) getItem(mViewPager.getCurrentItem())).mId;
        // isLoaded guards loadDatas so repeated calls for the same page do not reload it.
        if (!(((GameBaseFragment) getItem(mViewPager.getCurrentItem())).isLoaded())) {
            ((GameBaseFragment) getItem(mViewPager.getCurrentItem())).loadDatas();
        }
        // Runs before the focus id is overwritten, because it reports the previous focus id minus
        // one alongside the new page index.
        GameAnalytics.trackPageClick(mActivity.getApplicationContext(), 
                GameCenterHomeActivity.sCurrentFocusFragmentId - 1, mViewPager.getCurrentItem());
        GameCenterHomeActivity.sCurrentFocusFragmentId = newId;
        ((GameBaseFragment) getItem(mViewPager.getCurrentItem())).notifyFragmentFocused();
    }
}
