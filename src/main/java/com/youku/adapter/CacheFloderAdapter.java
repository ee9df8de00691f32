package com.youku.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eltevel.service.download.DownloadInfo;
import com.youku.util.DeleteCachingItemList;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The cached videos of one show; in edit mode each row shows whether its task id is in the
 * selection to delete.
 */
public class CacheFloderAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<DownloadInfo> mData = new ArrayList<DownloadInfo>();
	private DeleteCachingItemList mPositionList;
	private boolean mEdit;

	public CacheFloderAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<DownloadInfo> data) {
		mData = data == null ? new ArrayList<DownloadInfo>() : data;
	}

	public void setEdit(boolean edit) {
		mEdit = edit;
		notifyDataSetChanged();
	}

	public void setPositionList(DeleteCachingItemList positionList) {
		mPositionList = positionList;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, parent, false);
		}
		DownloadInfo info = mData.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.history_item_check);
		check.setVisibility(mEdit ? View.VISIBLE : View.GONE);
		check.setChecked(mPositionList != null && info != null && mPositionList.containsItem(info.getTaskId()));
		((TextView) convertView.findViewById(R.id.history_item_title)).setText(info == null ? ""
				: info.xuanjiTitle != null ? info.xuanjiTitle : info.title);
		return convertView;
	}
}
