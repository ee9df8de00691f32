package com.youku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.SearchDirectDaoShowset;
import com.youku.vo.TABS;
import com.syravel.apps.R;

import java.util.ArrayList;

/** The works of a person found by search: the videos of the chosen tab, by title. */
public class ASideManGridViewAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<SearchDirectDaoShowset> mVideos = new ArrayList<SearchDirectDaoShowset>();
	private ArrayList<TABS> mTabs;

	public ASideManGridViewAdapter(Context context, boolean isSide) {
		mContext = context;
	}

	public void setASideGridViewTabs(ArrayList<TABS> tabs) {
		mTabs = tabs;
		setCurrentPage(0);
	}

	/** Shows the videos of the tab at page, the filter page chosen; none where there is no such tab. */
	public void setCurrentPage(int page) {
		mVideos.clear();
		if (mTabs != null && page >= 0 && page < mTabs.size()) {
			TABS tab = mTabs.get(page);
			if (tab != null && tab.videos != null) {
				mVideos.addAll(tab.videos);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.home_item_title)).setText(mVideos.get(position).title);
		return convertView;
	}
}
