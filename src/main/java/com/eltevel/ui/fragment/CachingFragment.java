package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.CacheViewPagerAdapter;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.youku.ui.YoukuFragment;
import com.syravel.apps.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The videos being cached, with their progress. A tap pauses a running one and resumes a paused
 * one; in edit mode a tap deletes it.
 */
public class CachingFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	/** Told how many of the cached videos are not paused, after every change. */
	public interface OnNotPauseInfoCountChangeListener {
		void onNotPauseChange(int count);
	}

	private final ArrayList<DownloadInfo> mInfos = new ArrayList<DownloadInfo>();
	private ArrayAdapter<String> mAdapter;
	private TextView mEmpty;
	private boolean mEdit;
	private CacheViewPagerAdapter.OnDataFinishListener mDataFinishListener;
	private OnNotPauseInfoCountChangeListener mNotPauseListener;

	public void setListeners(CacheViewPagerAdapter.OnDataFinishListener dataFinish,
			OnNotPauseInfoCountChangeListener notPause) {
		mDataFinishListener = dataFinish;
		mNotPauseListener = notPause;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.subscribe_page, container, false);
		ListView list = (ListView) view.findViewById(R.id.subscribe_page_list);
		mEmpty = (TextView) view.findViewById(R.id.subscribe_page_empty);
		mEmpty.setText(R.string.cache_no_caching);
		list.setEmptyView(mEmpty);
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
		mInfos.addAll(DownloadManager.getInstance().getDownloadingData().values());
		Collections.sort(mInfos);
		int notPaused = 0;
		if (mAdapter != null) {
			mAdapter.clear();
			for (DownloadInfo info : mInfos) {
				boolean paused = info.getState() == DownloadInfo.STATE_PAUSE;
				mAdapter.add(info.title + "  " + (paused ? getString(R.string.cache_paused)
						: (int) info.getProgress() + "%"));
			}
		}
		for (DownloadInfo info : mInfos) {
			if (info.getState() != DownloadInfo.STATE_PAUSE) {
				notPaused++;
			}
		}
		if (mDataFinishListener != null) {
			mDataFinishListener.onGetDataFinish(mInfos.size(), -1);
		}
		if (mNotPauseListener != null) {
			mNotPauseListener.onNotPauseChange(notPaused);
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
		DownloadManager manager = DownloadManager.getInstance();
		if (mEdit) {
			manager.deleteDownloading(info.videoid);
		} else if (info.getState() == DownloadInfo.STATE_PAUSE) {
			manager.startDownload(info.videoid);
		} else {
			manager.pauseDownload(info.videoid);
		}
		refreshData();
	}
}
