package com.eltevel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.TudouApi;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.IAttention;
import com.youku.adapter.SearchResultAdapter;
import com.youku.ui.YoukuFragment;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SokuPodcast;
import com.youku.vo.TudouUGC;
import com.syravel.apps.R;

import java.util.ArrayList;

/**
 * The videos found for the word ("key" argument), a page at a time; the next page loads when the
 * list reaches its end. Nothing found shows the hint with the word. The shows found are listed
 * above them, each with its subscribe button.
 */
public class SearchResultFragment extends YoukuFragment implements AdapterView.OnItemClickListener {

	public static boolean isfilter = false;
	public static boolean isSort = false;
	public static String usort = "";
	public static String ufilter = "";

	private SearchManager mManager;
	private SearchResultAdapter mAdapter;
	private TextView mEmpty;
	private LinearLayout mShows;
	private String mKey;
	private String mKeyType = "";
	private int mPage = 1;
	private boolean mLoading;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mAdapter == null) {
				return;
			}
			switch (msg.what) {
			case SearchResultActivity.GET_UGC_SUCCESS:
				mLoading = false;
				mAdapter.setData(mManager.getUgcItems());
				mEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
				break;
			case SearchResultActivity.ADD_UGC_SUCCESS:
				mLoading = false;
				mAdapter.addData(mManager.getUgcItems());
				break;
			case SearchResultActivity.GET_SHOW_SUCCESS:
				showShows();
				mManager.checkAttentions(mManager.showableDirectItem, new SearchManager.ICheckAttention() {
					public void onFinishChannel(SokuPodcast podcast) {
					}

					public void onFinishVideo(ArrayList<SearchDirectDaoShowItem> shows) {
						showShows();
					}
				});
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		mKey = getArguments().getString("key");
		if (getActivity() instanceof SearchTudouActivity) {
			mKeyType = ((SearchTudouActivity) getActivity()).fragment.keyType;
		}
		ListView list = (ListView) view.findViewById(R.id.search_result_list);
		mEmpty = (TextView) view.findViewById(R.id.search_result_empty);
		mEmpty.setText(getString(R.string.search_no_result, mKey));
		mAdapter = new SearchResultAdapter(getActivity());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (!mLoading && total > 0 && first + visible >= total && total < mManager.ugcTotal) {
					mLoading = true;
					mPage++;
					mManager.excueGetUgc(mKey, mPage, usort, ufilter, true, false, mKeyType);
				}
			}
		});
		mManager = SearchManager.getInstance(getActivity());
		mManager.setHandler(mHandler);
		mManager.setAdapter(mAdapter);
		SearchManager.onResultHandler = mHandler;
		mShows = (LinearLayout) view.findViewById(R.id.search_result_shows);
		mLoading = true;
		mManager.excueGetUgc(mKey, true, getArguments().getBoolean("isnoqc"), mKeyType);
		mManager.excueGetShow(mKey, true, mKeyType);
		return view;
	}

	/** The shows found for the word above the videos, each with its subscribe button. */
	private void showShows() {
		mShows.removeAllViews();
		for (final SearchDirectDaoShowItem item : mManager.showableDirectItem) {
			LinearLayout row = new LinearLayout(getActivity());
			TextView title = new TextView(getActivity());
			title.setText(item.title);
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			final Button subscribe = new Button(getActivity());
			subscribe.setText(item.isShowAttention ? "订阅" : "已订阅");
			subscribe.setEnabled(item.isShowAttention);
			subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mManager.addVideoAttention(item, new IAttention.CallBack() {
						@Override
						public void success(Object... params) {
							item.isShowAttention = false;
							subscribe.setText("已订阅");
							subscribe.setEnabled(false);
						}
					});
				}
			});
			row.addView(subscribe);
			mShows.addView(row);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TudouUGC item = (TudouUGC) mAdapter.getItem(position);
		TudouApi.goDetailById(getActivity(), item.vid, Youku.Type.VIDEOID, item.title);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAdapter = null;
	}
}
