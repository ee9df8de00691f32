package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.SelectedDetailBean;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of one selected module: the videos it holds. */
public class SelectedDetailAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SelectedDetailBean.Data> mList = new ArrayList<SelectedDetailBean.Data>();

	public SelectedDetailAdapter(Context context) {
		mContext = context;
	}

	public void setData(SelectedDetailBean bean) {
		mList = bean == null || bean.results == null || bean.results.videos == null
				? new ArrayList<SelectedDetailBean.Data>() : bean.results.videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
		SelectedDetailBean.Data data = mList.get(position);
		((TextView) convertView.findViewById(R.id.selected_item_title)).setText(data.title);
		((TextView) convertView.findViewById(R.id.selected_item_sub)).setText(
				data.skip_inf == null ? "" : data.skip_inf.sub_title);
		return convertView;
	}
}
