package com.youku.widget.viewpager;

import android.support.v4.app.FragmentManager;

/** The adapter of the home pager, which keeps the pages' fragment states. */
public abstract class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
