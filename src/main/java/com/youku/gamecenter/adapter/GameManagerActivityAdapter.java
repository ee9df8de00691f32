/*
 * Feeds the game manager screen's ViewPager with one GameManagerFragment per tab title id of the
 * activity, giving each a manager type from its position, and reacts to page changes.
 * scrollToPage, run when a page is selected or the pager settles, recolours the tabs, loads the
 * page's data once, stores the fragment's mId as the static focus id in GameManagerActivity and
 * notifies the fragment.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameManagerActivity;
import com.youku.gamecenter.GameManagerFragment;
import com.youku.gamecenter.GameManagerFragment.GameManagerType;
import com.youku.gamecenter.fragment.GameBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GameManagerActivityAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private GameManagerActivity mActivity;
    private ViewPager mViewPager;

    public GameManagerActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    public GameManagerActivityAdapter(FragmentManager fm, GameManagerActivity activity, ViewPager viewPager) {
        super(fm);
        mActivity = activity;
        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        for (int i=0;i<mActivity.mTabTitleIds.length; i++) {
            // Every page is created with GAME_MANAGER_TAB and cast to GameManagerFragment; only
            // its manager type tells the pages apart.
            GameManagerFragment fragment = (GameManagerFragment)GameBaseFragment.newInstance(GameBaseActivity.GAME_MANAGER_TAB);
            fragment.setGameManagerType(getTypeByPosition(i));
            fragments.add(fragment);
            
            // While the static focus id is still -1 it takes the first loop index, 0.
            if (GameManagerActivity.sCurrentFocusFragmentId == -1) {
                GameManagerActivity.sCurrentFocusFragmentId = i;
            }
        }
    }

    private GameManagerType getTypeByPosition(int position) {
        GameManagerType type = GameManagerType.TYPE_UNKNOW;
        // Position 0 maps to installed, 1 to uninstalled and 2 to upgrade; a fourth title would
        // get TYPE_UNKNOW.
        switch (position) {
        case 0:
            type = GameManagerType.TYPE_INSTALLED;
            break;
        case 1:
            type = GameManagerType.TYPE_UNINSTALLED;
            break;
        case 2:
            type = GameManagerType.TYPE_UPGRADE;
            break;
        }
        return type;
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
        // Value 2 is ViewPager's settling state; with onPageSelected this can call scrollToPage
        // twice for one swipe, which the isLoaded check tolerates.
        if (state == 2) {
            scrollToPage();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        scrollToPage();
    }

    /**
     * Reads the current page from the pager rather than taking a position, so it acts on whichever
     * page the pager shows.
     */
    public void scrollToPage() {
        mActivity.updateTabColor(mViewPager.getCurrentItem());
        int newId = ((GameBaseFragment)getItem(mViewPager.getCurrentItem())).mId;
        if (!(((GameBaseFragment)getItem(mViewPager.getCurrentItem())).isLoaded())) {
            ((GameBaseFragment)getItem(mViewPager.getCurrentItem())).loadDatas();
        }
        GameManagerActivity.sCurrentFocusFragmentId = newId;
        ((GameBaseFragment)getItem(mViewPager.getCurrentItem())).notifyFragmentFocused();
    }
    
}
