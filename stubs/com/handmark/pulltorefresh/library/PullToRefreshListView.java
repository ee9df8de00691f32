/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (not served by any registry): a
 * ListView under the pull-to-refresh header; scrolling down to the last row starts a pull-up
 * refresh. As in the library, the list's first row is a header of its own (the library's loading
 * view), so item positions count from 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (first > 0 && first + visible >= total) {
					startRefresh(Mode.PULL_UP_TO_REFRESH);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		return list.getCount() == 0 || list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void addHeaderView(View view) {
		getRefreshableView().addHeaderView(view);
	}

	public boolean removeHeaderView(View view) {
		return getRefreshableView().removeHeaderView(view);
	}

	public void addFooterView(View view) {
		getRefreshableView().addFooterView(view);
	}

	public boolean removeFooterView(View view) {
		return getRefreshableView().removeFooterView(view);
	}
}
