package com.eltevel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltevel.ui.fragment.CachedFragment;
import com.eltevel.ui.fragment.CachingFragment;

/** The cache screen's pages: cached videos (0) and videos being cached (1). */
public class CacheViewPagerAdapter extends FragmentStatePagerAdapter {

	/** Told the counts after a page read its data; -1 leaves a count as it was. */
	public interface OnDataFinishListener {
		void onGetDataFinish(int cachingCount, int cachedCount);
	}

	private final CachedFragment mCached = new CachedFragment();
	private final CachingFragment mCaching = new CachingFragment();
	private OnDataFinishListener mDataFinishListener;
	private CachingFragment.OnNotPauseInfoCountChangeListener mNotPauseListener;

	public CacheViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	public void setOnDataFinishListener(OnDataFinishListener listener) {
		mDataFinishListener = listener;
		mCached.setOnDataFinishListener(listener);
		mCaching.setListeners(listener, mNotPauseListener);
	}

	public void setOnNotPauseInfoCountChangeListener(CachingFragment.OnNotPauseInfoCountChangeListener listener) {
		mNotPauseListener = listener;
		mCaching.setListeners(mDataFinishListener, listener);
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? mCached : mCaching;
	}

	@Override
	public int getCount() {
		return 2;
	}

	public boolean isEdit(int index) {
		return index == 0 ? mCached.isEdit() : mCaching.isEdit();
	}

	public void setEdit(int index, boolean edit) {
		if (index == 0) {
			mCached.setEdit(edit);
		} else {
			mCaching.setEdit(edit);
		}
	}

	/** Reloads page 0 (cached) or 1 (caching); 2 (CacheActivity.REFRESH_BOTH) reloads both. */
	public void refreshData(int index) {
		if (index != 1) {
			mCached.refreshData();
		}
		if (index != 0) {
			mCaching.refreshData();
		}
	}
}
