/*
 * Lists the selected modules of one channel and opens a module's detail screen when one is tapped.
 * The channel comes from the host intent's cid extra. initData requests the list JSON, and
 * refreshUI parses it and posts a success, no-data or failed message to MyHandler. MyHandler swaps
 * between the list and ErrorLayout and ends the pull-to-refresh. initViews must run before any
 * load, since the handler writes to the list, adapter and error views it sets up.
 */
package com.eltevel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.SelectedListAdapter;
import com.eltevel.android.R;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.SelectedDetailActivity;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SelectedListBean;
import com.youku.widget.ErrorLayout;

import java.lang.ref.WeakReference;

public class SelectedListFragment extends YoukuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes from the request path to MyHandler. FAILED covers both request errors and
	 * empty response bodies.
	 */
	private final static int GET_SELECTED_LIST_SUCCESS = 1;
	private final static int GET_SELECTED_LIST_FAILED = 2;
	private final static int GET_SELECTED_LIST_NO_DATA = 3;

	private ErrorLayout mErrorLayout;
	/**
	 * Built with the fragment, so it delivers messages on the looper of the thread that constructs
	 * the fragment.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private PullToRefreshListView mListView;
	private SelectedListAdapter mAdapter;
	private String mUrl;

	/**
	 * Pull-down reloads through initData; pull-up only ends the refresh, because there is no
	 * paging.
	 */
	PullToRefreshBase.OnRefreshListener2 mRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			refreshView.onRefreshComplete();
		}
	};
	/**
	 * Weakly references the fragment so pending messages do not keep it alive. Once the fragment
	 * is collected, its messages are ignored entirely.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<SelectedListFragment> weakReference;

		public MyHandler(SelectedListFragment activity) {
			weakReference = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectedListFragment fragment = weakReference.get();
			if (fragment == null){
				return;
			}
			switch (msg.what) {
				case GET_SELECTED_LIST_SUCCESS:
					SelectedListBean bean = (SelectedListBean) msg.obj;
					fragment.mListView.hideProgress();
					fragment.mListView.setVisibility(View.VISIBLE);
					fragment.mErrorLayout.dismiss();
					fragment.mAdapter.setData(bean);
                    break;

				case GET_SELECTED_LIST_NO_DATA:
					//listView空数据
					fragment.mListView.hideProgress();
					fragment.mListView.setVisibility(View.GONE);
					fragment.mErrorLayout.showError(ErrorInfo.TYPE_ERROR_FILE_NOT_EXIST);
					break;

				case GET_SELECTED_LIST_FAILED:
					fragment.mListView.hideProgress();
					fragment.mListView.setVisibility(View.GONE);
					fragment.mErrorLayout.showError(ErrorInfo.TYPE_NETWORK_NOT_AVAILABLE);
					break;
                default:
                    break;
            }
			// Runs after every code, so the refresh indicator stops on success and on both error
			// screens.
			fragment.mListView.onRefreshComplete();
        }
    }
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_selected_list, container, false);
		initViews(view);
		// Starts with the progress indicator, which stays until a handler message hides it.
		mListView.showProgress();
		return view;
	}

	private void initViews(View view) {
		mErrorLayout = (ErrorLayout) view.findViewById(R.id.error_layout);
		ImageView mBackBtn = (ImageView) view.findViewById(R.id.reply_back);
		mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);

		mAdapter = new SelectedListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mBackBtn.setOnClickListener(this);

		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(mRefreshListener);

		// 设置状态栏
		Util.showsStatusBarView(view.findViewById(R.id.layout_statusBar));
	}

	/**
	 * A response whose modules_inf is null or empty shows the empty-content screen instead of an
	 * empty list.
	 */
	private void refreshUI(String json) {
		SelectedListBean bean = JSON.parseObject(json, SelectedListBean.class);
		if (bean.modules_inf == null || bean.modules_inf.size() == 0) {
			mHandler.sendEmptyMessage(GET_SELECTED_LIST_NO_DATA);
		} else {
			Message message = Message.obtain();
			message.obj = bean;
			message.what = GET_SELECTED_LIST_SUCCESS;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Falls back to cid "-1" when there is no activity or the cid extra is missing or empty; with
	 * no extra, the list URL is built for "-1". The pull-down listener calls it.
	 */
	public void initData() {
		String channel_id = null;
		if (getActivity()!=null){
			channel_id = getActivity().getIntent().getStringExtra("cid");
		}

		if (TextUtils.isEmpty(channel_id)) {
			channel_id = "-1";
		}
		Logger.d("SelectedListFragment", "initData(): cid = " + channel_id);
		IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
		mUrl = TudouURLContainer.getSelectedList(channel_id);
		HttpIntent httpIntent = new HttpIntent(mUrl, true);
		Callback callback = new Callback() {
			@Override
			public void onRequestComplete(String json) {
				// An empty body is reported as FAILED, which shows the network-unavailable screen.
				if (!TextUtils.isEmpty(json)) {
					refreshUI(json);
				} else {
					mHandler.sendEmptyMessage(GET_SELECTED_LIST_FAILED);
				}
			}
			@Override
			public void onRequestError(int code) {
				mHandler.sendEmptyMessage(GET_SELECTED_LIST_FAILED);
			}
		};
		request.request(httpIntent, callback);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.reply_back:{
				getActivity().onBackPressed();
				break;
			}
			case R.id.error_layout:{
				mErrorLayout.dismiss();
				mListView.showProgress();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Copies the tapped module's fields into extras for SelectedDetailActivity.
	 * SelectedDetailFragment reads channelId, moduleId and title by these exact keys, so a renamed
	 * key on either side leaves the detail page with empty values.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		/**
		 * 跳转到selected_detail
		 */
		Intent intent = new Intent(getActivity(),SelectedDetailActivity.class);
		Bundle bundle = new Bundle();

		SelectedListBean.Data data = (SelectedListBean.Data) parent.getAdapter().getItem(position);
		String channel_id = data.channel_id;
		String module_id = data.module_id;
		String title = data.title;
		String imgUrl = data.module_cover_image;
        String desc = data.sub_title;

		bundle.putString("channelId", channel_id);
		bundle.putString("moduleId", module_id);
		bundle.putString("title", title);
        bundle.putString("imgUrl",imgUrl);
        bundle.putString("desc",desc);

		intent.putExtras(bundle);
		Youku.startActivity(getActivity(), intent);
	}
}
