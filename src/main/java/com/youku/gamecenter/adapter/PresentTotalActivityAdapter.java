/*
 * Drives a two-page pager of present fragments, with the total tab at index 0 and the local tab at
 * index 1, and also listens to its own pager. When the pager scrolls, settles or finishes an
 * update, scrollToPage recolours the activity's tabs for the current page. It then asks that
 * page's fragment to load its data if it has not yet done so, and tells it that it has focus.
 */
package com.youku.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.GamePresentActivity;
import com.youku.gamecenter.fragment.GameBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PresentTotalActivityAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private GamePresentActivity mActivity;
	public PresentTotalActivityAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Registers itself as the pager's page-change listener and builds both fragments up front, so
	 * getItem just indexes the fixed list.
	 */
	public PresentTotalActivityAdapter(FragmentManager fm,GamePresentActivity mActivity, ViewPager mViewPager){
		super(fm);
		this.mActivity = mActivity;
		this.mViewPager = mViewPager;
		this.mViewPager.setOnPageChangeListener(this);
		fragments.add(GameBaseFragment.newInstance(GameBaseActivity.PRESENT_TOTAL_TAB));
		fragments.add(GameBaseFragment.newInstance(GameBaseActivity.PRESENT_LOCAL_TAB));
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
	public void onPageScrollStateChanged(int position) {
		if (position == ViewPager.SCROLL_STATE_SETTLING) {
			scrollToPage();
		}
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
	
	/**
	 * Casts each page to GameBaseFragment, so every entry in fragments must be one.
	 */
	private void scrollToPage(){
		mActivity.updateTabColor(mViewPager.getCurrentItem());
		if (!((GameBaseFragment) getItem(mViewPager.getCurrentItem())).isLoaded()) {
			((GameBaseFragment) getItem(mViewPager.getCurrentItem())).loadDatas();
		}
		((GameBaseFragment) getItem(mViewPager.getCurrentItem())).notifyFragmentFocused();
	}

}
