package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.ui.activity.WelcomeActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.vo.IndexPageData;
import com.youku.vo.SkipInfo;
import com.syravel.apps.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First home tab: the "guess you like" row and the home feed. The welcome screen prefetches both
 * into the static fields and broadcasts "guess_sucess" / "index_sucess"; without a prefetch the
 * tab loads them itself.
 */
public class HomeFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	public static IndexPageData mIndexPageData;
	/** the feed items that open a detail page (video or album) */
	public static ArrayList<SkipInfo> mTargetList;
	public static ArrayList<SkipInfo> mGuessList;

	private ListView mListView;
	private TextView mEmptyView;
	private final ArrayList<SkipInfo> mItems = new ArrayList<SkipInfo>();
	private ArrayAdapter<String> mAdapter;

	private final BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showData();
		}
	};

	/** Parses the guess-you-like answer ("results" array); true when it held items. */
	public static boolean parseGuessList(String content) {
		try {
			JSONArray results = new JSONObject(content).optJSONArray("results");
			if (results == null || results.length() == 0) {
				return false;
			}
			ArrayList<SkipInfo> list = new ArrayList<SkipInfo>();
			for (int i = 0; i < results.length(); i++) {
				list.add(JSON.parseObject(results.getJSONObject(i).toString(), SkipInfo.class));
			}
			mGuessList = list;
			return true;
		} catch (Exception e) {
			Logger.d("TAG_TUDOU", "parseGuessList failed: " + e.getMessage());
			return false;
		}
	}

	/** The items of the home data that lead to a detail page. */
	public static ArrayList<SkipInfo> getTargetDetailList(IndexPageData data) {
		ArrayList<SkipInfo> list = new ArrayList<SkipInfo>();
		if (data == null || data.results == null) {
			return list;
		}
		for (SkipInfo item : data.results) {
			if (item != null && SkipInfo.TYPE_VIDEO.equals(item.skip_type)) {
				list.add(item);
			}
		}
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		mListView = (ListView) view.findViewById(R.id.home_list);
		mEmptyView = (TextView) view.findViewById(R.id.home_empty);
		mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.home_list_item, R.id.home_item_title);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("index_sucess");
		filter.addAction("guess_sucess");
		filter.addAction("index_failed");
		getActivity().registerReceiver(mDataReceiver, filter);
		// Loads by itself when the welcome screen did not prefetch, or its answer has come back
		// without data.
		if (mIndexPageData == null
				&& (!WelcomeActivity.isLoadIndexAdvance || WelcomeActivity.isHomeDataReturn)) {
			loadData();
		}
		showData();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			getActivity().unregisterReceiver(mDataReceiver);
		} catch (Exception e) {
		}
	}

	private void loadData() {
		IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
		request.request(new HttpIntent(TudouURLContainer.getHomeV5(), false),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						mIndexPageData = IndexPageData.parseIndexPageData(task.getDataString());
						mTargetList = getTargetDetailList(mIndexPageData);
						showData();
					}

					@Override
					public void onFailed(String failReason) {
						showData();
					}
				});
		YoukuService.getService(IHttpRequest.class, true).request(
				new HttpIntent(TudouURLContainer.getIndexGuess(), false),
				new IHttpRequest.IHttpRequestCallBack() {
					@Override
					public void onSuccess(HttpRequestManager task) {
						if (parseGuessList(task.getDataString())) {
							showData();
						}
					}

					@Override
					public void onFailed(String failReason) {
					}
				});
	}

	private void showData() {
		if (mAdapter == null) {
			return;
		}
		mItems.clear();
		if (mGuessList != null) {
			mItems.addAll(mGuessList);
		}
		if (mIndexPageData != null && mIndexPageData.results != null) {
			mItems.addAll(mIndexPageData.results);
		}
		mAdapter.clear();
		for (SkipInfo item : mItems) {
			mAdapter.add(TextUtils.isEmpty(item.title) ? "" : item.title);
		}
		mAdapter.notifyDataSetChanged();
		mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < mItems.size()) {
			mItems.get(position).skip(getActivity());
		}
	}
}
