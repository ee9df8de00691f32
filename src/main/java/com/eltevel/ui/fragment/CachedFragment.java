package com.eltevel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.CacheViewPagerAdapter;
import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.CacheFolderActivity;
import com.youku.ui.YoukuFragment;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The cached videos, one row a show: a tap opens the show's folder, or plays a single video; in
 * edit mode a tap deletes the row's videos.
 */
public class CachedFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	private final ArrayList<DownloadInfo> mInfos = new ArrayList<DownloadInfo>();
	private ArrayAdapter<String> mAdapter;
	private boolean mEdit;
	private CacheViewPagerAdapter.OnDataFinishListener mDataFinishListener;

	public void setOnDataFinishListener(CacheViewPagerAdapter.OnDataFinishListener listener) {
		mDataFinishListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscribe_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.subscribe_page_list);
		TextView empty = (TextView) view.findViewById(R.id.subscribe_page_empty);
		empty.setText(R.string.cache_no_cached);
		list.setEmptyView(empty);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
	}

	public void refreshData() {
		mInfos.clear();
		DownloadManager.getInstance().getDownloadedList(true);
		mInfos.addAll(DownloadManager.getInstance().getDownloadedListForAccount());
		if (mAdapter != null) {
			mAdapter.clear();
			for (DownloadInfo info : mInfos) {
				mAdapter.add(info.isSeries() ? info.showname : info.title);
			}
		}
		if (mDataFinishListener != null) {
			mDataFinishListener.onGetDataFinish(-1, mInfos.size());
		}
	}

	public boolean isEdit() {
		return mEdit;
	}

	public void setEdit(boolean edit) {
		mEdit = edit;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DownloadInfo info = mInfos.get(position);
		if (mEdit) {
			for (DownloadInfo each : DownloadManager.getInstance().getDownloadedList(false)) {
				if (each.taskId.equals(info.taskId) || info.isSeries() && info.showid.equals(each.showid)) {
					DownloadManager.getInstance().deleteDownloadedfile(each);
				}
			}
			refreshData();
		} else if (info.isSeries()) {
			getActivity().startActivity(new Intent(getActivity(), CacheFolderActivity.class).putExtra("showId", info.showid));
		} else {
			TudouApi.goDetailById(getActivity(), info.videoid, Youku.Type.VIDEOID, info.title);
		}
	}
}
