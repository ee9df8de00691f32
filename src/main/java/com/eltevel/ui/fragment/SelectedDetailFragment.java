/*
 * Shows one selected module: it reads channelId, moduleId and title from the host activity's
 * intent, requests the module's detail JSON, and lists its videos under an optional poster header.
 * Network callbacks parse the JSON and post a success, no-data or failed message to MyHandler.
 * MyHandler updates the list, header and ErrorLayout on its own thread and ends the
 * pull-to-refresh after each message. The header view is created once in initViews and re-attached
 * by initData and refreshTileLayout, so initViews must run before either of them. Tapping a video
 * logs a click event and hands off to the item's skip_inf.
 */
package com.eltevel.ui.fragment;

import android.graphics.Bitmap;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.eltevel.adapter.SelectedDetailAdapter;
import com.eltevel.android.R;
import com.eltevel.service.classify.ClassifyManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.SelectedDetailBean;
import com.youku.vo.SelectedListBean;
import com.youku.widget.ErrorLayout;
import com.youku.widget.YoukuImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SelectedDetailFragment extends YoukuFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes passed from the request callbacks to MyHandler. NO_DATA means a parsed
	 * response with no module info, while FAILED covers both request errors and empty response
	 * bodies.
	 */
	private final static int GET_SELECTED_DETAIL_SUCCESS = 1;
	private final static int GET_SELECTED_DETAIL_FAILED = 2;
	private final static int GET_SELECTED_DETAIL_NO_DATA = 3;

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * fragment, and all view updates run there.
	 */
	private MyHandler mHandler = new MyHandler(this);
	private View mHeader;
	private ErrorLayout mErrorLayout;
	private PullToRefreshListView mListView;
	private String mUrl = "";
	private SelectedDetailAdapter mAdapter;

	private boolean isPause;//页面是否处于暂停状态

	/**
	 * Pull-down reloads everything through initData; pull-up has nothing to load, so it only ends
	 * the refresh animation.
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

	private TextView mTitleTv;

	private TextView mHeaderTitleTv;

	private TextView mHeaderDescTv;

	private YoukuImageView mHeaderPosterImg;

	private View mYaofengView;

	/**
	 * Static and holding only a weak reference, so a queued message does not keep a destroyed
	 * fragment alive. If the fragment has been collected, the message is dropped and nothing runs,
	 * not even onRefreshComplete.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<SelectedDetailFragment> weakReference;

		public MyHandler(SelectedDetailFragment activity) {
			weakReference = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectedDetailFragment activity = weakReference.get();
			if (activity == null){
				return;
			}
			switch (msg.what) {
				case GET_SELECTED_DETAIL_SUCCESS: {
					SelectedDetailBean bean = (SelectedDetailBean) msg.obj;

					//模块信息
					SelectedListBean.Data data = bean.module_inf.get(0);
					// Only the first module entry drives the header. get(0) cannot fail, because
					// refreshUI sends SUCCESS only when module_inf is non-empty.
					activity.refreshTileLayout(data);//title

					//下边的tile列表存放的内容
					if (bean.results != null && bean.results.videos != null && bean.results.videos.size() != 0) {
						// Reached only when results holds at least one video. Otherwise the else
						// branch shows the same empty-content error as NO_DATA, after the header
						// has already been refreshed.
						activity.mListView.hideProgress();
						activity.mListView.setVisibility(View.VISIBLE);
						activity.mErrorLayout.dismiss();
						activity.mAdapter.setData(bean);
					} else {
						activity.mListView.hideProgress();
						activity.mListView.setVisibility(View.GONE);
						activity.mErrorLayout.showError(ErrorInfo.TYPE_ERROR_FILE_NOT_EXIST);
					}
					break;
				}

				case GET_SELECTED_DETAIL_NO_DATA: {
					activity.mListView.hideProgress();
					activity.mListView.setVisibility(View.GONE);
					activity.mErrorLayout.showError(ErrorInfo.TYPE_ERROR_FILE_NOT_EXIST);
					break;
				}

				case GET_SELECTED_DETAIL_FAILED:
					activity.mListView.hideProgress();
					activity.mListView.setVisibility(View.GONE);
					activity.mErrorLayout.showError(ErrorInfo.TYPE_NETWORK_NOT_AVAILABLE);
					break;
				default:
					break;
			}
			// Runs after every message code, so the pull-to-refresh indicator stops whether the
			// load succeeded or not.
			activity.mListView.onRefreshComplete();
		}
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_selected_detail, container, false);
		initViews(view);
		// Starts in the loading state, with the error hidden and progress shown, until the first
		// handler message replaces it.
		mErrorLayout.dismiss();
		mListView.showProgress();
		return view;
	}

	/**
	 * Needs initViews to have run first, since it re-attaches mHeader and writes mTitleTv. Missing
	 * extras default to empty strings, which are still passed into the detail URL.
	 */
	private void initData() {
		if (getActivity() != null && getActivity().getIntent() != null) {
			Bundle bundle = getActivity().getIntent().getExtras();
			String channel_id = bundle.getString("channelId", "");
			String module_id = bundle.getString("moduleId", "");
            String title = bundle.getString("title", "");

			// Removing the header before adding it keeps at most one copy of it in the list across
			// repeated pulls.
			mListView.removeHeaderView(mHeader);
			mListView.addHeaderView(mHeader);

			mTitleTv.setText(title);

			IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
			mUrl = TudouURLContainer.getSelectedDetail(channel_id, module_id);
			HttpIntent httpIntent = new HttpIntent(mUrl, true);
			Callback callback = new Callback(request) {
				@Override
				public void onRequestComplete(String json) {
					// An empty body is treated as a failed request and shows the network error
					// screen, not the empty-content one.
					if (!TextUtils.isEmpty(json)) {
						refreshUI(json);
					} else {
						mHandler.sendEmptyMessage(GET_SELECTED_DETAIL_FAILED);
					}
				}
				@Override
				public void onRequestError(int code) {
					mHandler.sendEmptyMessage(GET_SELECTED_DETAIL_FAILED);
				}
			};
			request.request(httpIntent, callback);
		}
	}

	private void initViews(View view) {
		mErrorLayout = (ErrorLayout) view.findViewById(R.id.error_layout);
        ImageView mBackBtn = (ImageView) view.findViewById(R.id.reply_back);
        mTitleTv = (TextView) view.findViewById(R.id.reply_title);
        mListView = (PullToRefreshListView) view.findViewById(R.id.list_view);

		mAdapter = new SelectedDetailAdapter(getActivity());
		mListView.setAdapter(mAdapter);
        mBackBtn.setOnClickListener(this);

		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(mRefreshListener);

		// The header is inflated only once per fragment instance, so if the view is recreated the
		// same header and its child views are reused.
		if (mHeader == null) {
			mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.selected_detail_header, null);
			mHeaderPosterImg = (YoukuImageView) mHeader.findViewById(R.id.selected_detail_poster_img);
			mHeaderTitleTv = (TextView) mHeader.findViewById(R.id.reply_title);
			mHeaderDescTv = (TextView) mHeader.findViewById(R.id.selected_detail_header_desc_tv);
			mYaofengView = mHeader.findViewById(R.id.header_yaofeng_indicator);
			// The indicator stays hidden until refreshTileLayout receives a module with a cover
			// image.
			mYaofengView.setVisibility(View.INVISIBLE);
		}

		Util.showsStatusBarView(view.findViewById(R.id.layout_statusBar));

	}

	/**
	 * Shows the header only when the module has a cover image. An empty module_cover_image removes
	 * the header. A URL re-attaches it, loads the poster, and replaces the intent's title in the
	 * top bar with the module title. A null data leaves everything as it was.
	 */
	private void refreshTileLayout(SelectedListBean.Data data) {

		if (data != null) {
			if (TextUtils.isEmpty(data.module_cover_image)) {
				mListView.removeHeaderView(mHeader);
			} else {
				mListView.removeHeaderView(mHeader);
				mListView.addHeaderView(mHeader);

				setImg(mHeaderPosterImg, data.module_cover_image);
				mHeaderTitleTv.setText(data.title);
				mTitleTv.setText(data.title);

				mHeaderDescTv.setText(data.sub_title);
				mYaofengView.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * Does no view work itself; it only turns the parsed bean into a message code, so every UI
	 * change goes through MyHandler.
	 */
	private void refreshUI(String json) {
		SelectedDetailBean bean = JSON.parseObject(json, SelectedDetailBean.class);
		if (bean.module_inf != null && bean.module_inf.size() != 0) {
			Message message = Message.obtain();
			message.what = GET_SELECTED_DETAIL_SUCCESS;
			message.obj = bean;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(GET_SELECTED_DETAIL_NO_DATA);
		}
	}
	/**
	 * Shows default_poster at once, then loads the URL. The tag records the latest requested URL,
	 * so a slower, earlier load cannot overwrite a newer image. An empty URL keeps the
	 * placeholder.
	 */
	private void setImg(final ImageView holder, final String item) {
		holder.setTag(item);//利用setTag()，防止图片加载错乱
		holder.setImageResource(R.drawable.default_poster);
		if (!TextUtils.isEmpty(item)) {
			ImageLoader.getInstance().loadImage(item, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (item.equals(holder.getTag())) {
						holder.setImageBitmap(loadedImage);
					}

				}
			});
		}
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item, or one without skip_inf, does nothing: no event is logged and no jump
		// happens.
		SelectedDetailBean.Data data = (SelectedDetailBean.Data) parent.getAdapter().getItem(position);

		//UT统计
		if (data != null && data.skip_inf != null) {

			HashMap<String, String> params = new HashMap<String, String>();
			if (!TextUtils.isEmpty(data.skip_inf.channel_id)){
				params.put("type", ClassifyManager.getChannelName(data.skip_inf.channel_id));//频道
			}
			// ct takes the header's title text, which refreshTileLayout sets only when the module
			// has a cover image.
			params.put("ct", mHeaderTitleTv.getText().toString());//title值
			int row = position; //tile的行数
			String vid = data.skip_inf.video_id == null?"":data.skip_inf.video_id;
			int position_int = 1;
			// Because the left side is already a String, row and position_int are appended as
			// text, not added. For example, vid "abc" at position 3 gives
			// "t1.cms_theme.videoclick.1_abc_31".
			String specialDeduce = "t1" + ".cms_theme.videoclick." + "1_" + vid + "_" + row + position_int;
			Util.unionOnEvent(specialDeduce, params);

			String skip_type = data.skip_inf.skip_type;//跳转类型
			data.skip_inf.skip(mActivity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops results still queued, so they are not applied while the page is paused. Messages
		// sent after this point are still delivered.
		isPause = true;
		mHandler.removeMessages(GET_SELECTED_DETAIL_SUCCESS);
		mHandler.removeMessages(GET_SELECTED_DETAIL_FAILED);
		mHandler.removeMessages(GET_SELECTED_DETAIL_NO_DATA);
	}
}
