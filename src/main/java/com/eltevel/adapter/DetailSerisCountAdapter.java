package com.eltevel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.ui.fragment.DetailSerisCacheFragment;
import com.youku.vo.DetailSeris;
import com.syravel.apps.R;

import java.util.ArrayList;

/** The month strip above the episodes: one tab per page (month), the selected one marked. */
public class DetailSerisCountAdapter extends BaseAdapter {

	private final Context mContext;
	private final DetailSeris mSeris;
	private int mItem;

	public DetailSerisCountAdapter(Context context, Handler handler, DetailSeris seris,
			DetailSerisCacheFragment fragment) {
		mContext = context;
		mSeris = seris;
	}

	private ArrayList<String> tags() {
		ArrayList<String> tags = new ArrayList<String>();
		for (DetailSeris.YearData year : mSeris.datalist) {
			for (DetailSeris.MonthData month : year.monthList) {
				tags.add(year.tag + "-" + month.tag);
			}
		}
		return tags;
	}

	/** the selected page */
	public int getItem() {
		return mItem;
	}

	public void setItem(int item) {
		mItem = item;
	}

	/** A completed album starts at its first month, one still running at its latest. */
	public int getdefultItem(boolean completed) {
		return completed ? 0 : Math.max(0, tags().size() - 1);
	}

	@Override
	public int getCount() {
		return tags().size();
	}

	@Override
	public Object getItem(int position) {
		return tags().get(position);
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
		TextView text = (TextView) convertView.findViewById(R.id.home_item_title);
		text.setText(tags().get(position));
		text.setTextColor(position == mItem ? mContext.getResources().getColor(R.color.screens_splash_bg)
				: Color.BLACK);
		return convertView;
	}
}
