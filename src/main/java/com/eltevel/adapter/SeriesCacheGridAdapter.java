package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.vo.DetailSeris;
import com.youku.vo.SeriesVideo;
import com.syravel.apps.R;

import java.util.ArrayList;

/** Episodes to cache shown by number ("number" mode): only the current page's episodes. */
public class SeriesCacheGridAdapter extends SeriesCacheListAdapter {

	public SeriesCacheGridAdapter(Context context, DetailSeris seris) {
		super(context, seris);
	}

	private ArrayList<SeriesVideo> page(int page) {
		ArrayList<ArrayList<SeriesVideo>> pages = pages();
		return page >= 0 && page < pages.size() ? pages.get(page) : new ArrayList<SeriesVideo>();
	}

	@Override
	public Object getItemByPage(int page, int position) {
		ArrayList<SeriesVideo> videos = page(page);
		return position >= 0 && position < videos.size() ? videos.get(position) : null;
	}

	@Override
	public int getCount() {
		return page(mCurPage).size();
	}

	@Override
	public Object getItem(int position) {
		return getItemByPage(mCurPage, position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_list_item, parent, false);
		}
		SeriesVideo video = (SeriesVideo) getItem(position);
		bind((TextView) convertView.findViewById(R.id.home_item_title), video,
				String.valueOf(getPostion(mCurPage) + position + 1));
		return convertView;
	}
}
