package com.youku.vo;

import android.view.View;
import android.widget.TextView;

import com.eltevel.android.R;

/**
 * The title bar of the cache screen: the cached and caching tabs, back, and the edit title with
 * its done button. Clicks go to the screen's listener.
 */
public class CacheTitleHolder {
	public final View cacheBack;
	public final View cacheEditFinish;
	public final CachingTab cacheTitle;
	private final TextView cachedTab;
	private final TextView editTitle;

	/** The caching tab, which says whether caching is paused. */
	public static class CachingTab {
		private final TextView view;

		CachingTab(TextView view) {
			this.view = view;
		}

		public void setIsPaused(boolean isPaused) {
			view.setText(isPaused ? R.string.cache_tab_paused : R.string.cache_tab_caching);
		}
	}

	public CacheTitleHolder(View view, View.OnClickListener listener) {
		cacheBack = view.findViewById(R.id.cache_back);
		cacheEditFinish = view.findViewById(R.id.cache_edit_finish);
		cachedTab = (TextView) view.findViewById(R.id.pagerleft);
		cacheTitle = new CachingTab((TextView) view.findViewById(R.id.pagerright));
		editTitle = (TextView) view.findViewById(R.id.cache_edit_title);
		cacheBack.setOnClickListener(listener);
		cachedTab.setOnClickListener(listener);
		cacheTitle.view.setOnClickListener(listener);
		setEditTitle(false, "");
	}

	/** Marks the tab at index (0 cached, 1 caching) as the chosen one. */
	public void selectTab(int index) {
		cachedTab.setSelected(index == 0);
		cacheTitle.view.setSelected(index == 1);
	}

	/** While editing, the tabs give way to the edit title and its done button. */
	public void setEditTitle(boolean isEdit, String title) {
		cachedTab.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		cacheTitle.view.setVisibility(isEdit ? View.GONE : View.VISIBLE);
		editTitle.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		cacheEditFinish.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		editTitle.setText(title);
	}
}
