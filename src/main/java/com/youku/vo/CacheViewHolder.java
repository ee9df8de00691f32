package com.youku.vo;

import android.view.View;
import android.widget.ListView;

import com.eltevel.android.R;
import com.youku.widget.PageBottomDeleteLayout;

/** The list of a cache folder screen and its delete bar. */
public class CacheViewHolder {
	public final ListView cacheListView;
	public final PageBottomDeleteLayout cacheDelete;

	public CacheViewHolder(View view) {
		cacheListView = (ListView) view.findViewById(R.id.cache_list);
		cacheDelete = (PageBottomDeleteLayout) view.findViewById(R.id.cache_delete);
	}
}
