package com.eltevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.vo.SelectedListBean;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of a channel's selected modules: title and subtitle of each module. */
public class SelectedListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<SelectedListBean.Data> mList = new ArrayList<SelectedListBean.Data>();

	public SelectedListAdapter(Context context) {
		mContext = context;
	}

	public void setData(SelectedListBean bean) {
		mList = bean == null || bean.modules_inf == null ? new ArrayList<SelectedListBean.Data>() : bean.modules_inf;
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
		SelectedListBean.Data data = mList.get(position);
		((TextView) convertView.findViewById(R.id.selected_item_title)).setText(data.title);
		((TextView) convertView.findViewById(R.id.selected_item_sub)).setText(data.sub_title);
		return convertView;
	}
}
