package com.youku.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home pager: a ViewPager that can switch pages without the sliding animation and keep a
 * chosen number of pages beside the current one.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean animation = true;

	/** Hears page changes. */
	public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
	}

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEnAbleAnimation(boolean animation) {
		this.animation = animation;
	}

	/** The pages kept beside the current one (at least one). */
	public void setDEFAULT_OFFSCREEN_PAGES(int pages) {
		setOffscreenPageLimit(pages);
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, animation);
	}
}
