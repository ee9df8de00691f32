package com.youku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.TudouUGC;
import com.syravel.apps.R;

import java.util.ArrayList;

/** The videos a search found: title, and the uploader with the length. */
public class SearchResultAdapter extends BaseAdapter {

	private final Context mContext;
	private final ArrayList<TudouUGC> mItems = new ArrayList<TudouUGC>();

	public SearchResultAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<TudouUGC> items) {
		mItems.clear();
		addData(items);
	}

	public void addData(ArrayList<TudouUGC> items) {
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.selected_list_item, parent, false);
		}
		TudouUGC item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.selected_item_title)).setText(item.title);
		StringBuilder sub = new StringBuilder();
		if (item.nickname != null) {
			sub.append(item.nickname);
		}
		if (item.duration != null) {
			sub.append(sub.length() > 0 ? "  " : "").append(item.duration);
		}
		((TextView) convertView.findViewById(R.id.selected_item_sub)).setText(sub);
		return convertView;
	}
}
