/*
 * Pages three GameBaseFragment tabs in a ViewPager and keeps the activity's tab highlight and each
 * fragment's data in step with the current page. scrollToPage is the common path: it recolors the
 * tab, loads the current fragment's data if it is not yet loaded, and marks that fragment as
 * focused. It runs when the pager settles, on every scroll callback and after each adapter update.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GameNetActivity;
import com.youku.gamecenter.fragment.GameBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class GameNetActivityAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private GameNetActivity mActivity;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;

	public GameNetActivityAdapter(FragmentManager fm) {
		super(fm);
	}

	public GameNetActivityAdapter(FragmentManager fm, GameNetActivity activity, ViewPager viewPager) {
		super(fm);
		mActivity = activity;
		mViewPager = viewPager;
		// Registering itself lets the pager's scroll callbacks drive scrollToPage; the
		// one-argument constructor sets no activity or pager and adds no fragments.
		mViewPager.setOnPageChangeListener(this);
		// One fragment per tab, identified by its location code
		fragments.add(GameBaseFragment.newInstance(GameBaseActivity.GAME_ONLINE_GAME_SELECTED_TAB));
		fragments.add(GameBaseFragment.newInstance(GameBaseActivity.GAME_ONLINE_GAME_HOT_TAB));
		fragments.add(GameBaseFragment.newInstance(GameBaseActivity.GAME_ONLINE_GAME_NEW_TAB));
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt instance, so the tab index (0 to 2) matches the order of the
		// fragments added above.
		return fragments.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			scrollToPage();
		}
	}

	/**
	 * Runs many times per swipe, so the isLoaded check stops loadDatas from being repeated once
	 * the fragment reports it has loaded, while the tab color and focus are refreshed each time.
	 */
	private void scrollToPage() {
		mActivity.updateTabColor(mViewPager.getCurrentItem());
		if (!((GameBaseFragment) getItem(mViewPager.getCurrentItem())).isLoaded()) {
			((GameBaseFragment) getItem(mViewPager.getCurrentItem())).loadDatas();
		}
		((GameBaseFragment) getItem(mViewPager.getCurrentItem())).notifyFragmentFocused();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollToPage();
	}

	@Override
	public void onPageSelected(int position) {
	}

	/** The pager reports no scroll at its first layout, so the page it shows first loads here. */
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
		scrollToPage();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
