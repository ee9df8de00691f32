/*
 * Base for fragments that fill a list page by page over the network. loadDatas asks for page
 * mEndPage + 1 through fetchGameListByPage, which stops when the activity is gone, the network is
 * down, a request is already running, no page is left or the loading animation is playing;
 * otherwise it records the start time, shows loading state, sets isLoaddingDatas and calls the
 * subclass's doRequest. A subclass reports success through updateDatas (which advances mEndPage)
 * and updateUI, or failure through setLoadingFailedDatas and setLoadingFailedView. initBaseViews
 * has to run before any fetch, because the loading and no-result views it creates are used there.
 */
package com.youku.gamecenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baseproject.utils.Logger;
import com.youku.gamecenter.R;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.widgets.LoadingView;

/**
 * 负责游戏中心界面网络请求
 * 
 */

public abstract class GameRequestFragment extends GameBaseFragment implements
		OnClickListener {

	/**
	 * Guards against overlapping requests: set before doRequest and cleared only by updateDatas or
	 * setLoadingFailedDatas, so a subclass must call one of them for every request or no further
	 * page can load.
	 */
	protected boolean isLoaddingDatas = false;
	/**
	 * Set when a fetch was blocked for lack of network, so onNetworkAvailable knows to retry.
	 */
	protected boolean mIsAutoLoad = false;
	private LoadingView mLoadingView;
	/**
	 * Number of pages loaded so far; 0 means nothing has loaded yet.
	 */
	protected int mEndPage = 0;
	/**
	 * Total pages reported by getPageCount for the last response.
	 */
	protected int mPageCount = 0;
	private RelativeLayout mNoResultView;
	/**
	 * Request start time in milliseconds, or -1 when no timing is pending.
	 */
	protected long mStartTime = -1;
	protected boolean trackedPageLoad = false;
	private String TAG_PLAYFLOW = "PlayFlow";

	/**
	 * 请求数据及更新游戏列表
	 * 
	 * @param endPage
	 *            当前请求的页数
	 */
	protected abstract void doRequest(int endPage);

	protected abstract boolean isGamesValid();

	protected abstract void trackPageLoad();

	protected abstract String getURL(int page);

	protected abstract String getSource();

	protected abstract View initViews(LayoutInflater inflater,
			ViewGroup container);

	protected abstract void addHeader(ListView listView, LayoutInflater inflater);

	protected abstract int getTabId();

	protected abstract boolean contains(String s);

	public void notifyFragmentFocused() {

	}

	protected void dumpLogs(String msg) {
		String tag = "GameCenter";
		Logger.d(tag, getSimpleClassName() + "->" + msg);
	}

	protected void dumpPlayFlow(String msg) {
		Logger.d(TAG_PLAYFLOW, getSimpleClassName() + "->" + msg);

	}

	protected String getSimpleClassName() {
		return getClass().getSimpleName();
	}

	@Override
	public boolean isLoaded() {
		return mEndPage > 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 when the arguments lack an "id" key.
		int id = 0;
		if (getArguments() != null) {
			id = getArguments().getInt("id");
		} else {
			id = getTabId();
		}

		this.mId = id;
	}

	@Override
	public void loadDatas() {
		fetchGameListByPage(mEndPage + 1);
	}

	/**
	 * @param currentPage
	 *            当前需要请求的网络数据页
	 */
	public void fetchGameListByPage(int currentPage) {
		dumpPlayFlow("fetchGameListByPage(" + currentPage + ")");
		if (!isActivityValid()) {
			dumpPlayFlow("fetchGameListByPage    getActivity=null , return!");
			return;
		}
		if (!isNetWorkAvaliable()) {
			mIsAutoLoad = true;
			setLoadingFailedView();
			return;
		}

		if (!isLoaddingDatas) {
			if (!hasNextPage()) {
				handleLastPageRefresh();
				return;
			}
			// A running first-page animation also blocks a new request.
			if (mLoadingView.isAniStart) {
				dumpPlayFlow("fetchGameListByPage    mLoadingView.isAniStart=true , return!");
				return;
			}
			mStartTime = System.currentTimeMillis();
			// Only page 1 shows the full-screen loading animation.
			setLoadingView(currentPage == 1);
			isLoaddingDatas = true;
			fetchResponseDelay(currentPage);

		}
	}

	protected void handleLastPageRefresh() {
		showToast(R.string.tab_last_page_prompt);
	}

	private void fetchResponseDelay(final int currentPage) {
		// Page 1 is requested after a 300 ms delay on mHander; later pages are requested at once.
		if (currentPage > 1) {
			doRequest(currentPage);
		} else {
			mHander.postDelayed(new Runnable() {

				@Override
				public void run() {
					doRequest(currentPage);
				}
			}, 300);
		}

	}

	protected void setLoadingView(boolean isFirstPage) {
		mNoResultView.setVisibility(View.GONE);
		if (isFirstPage) {
			mLoadingView.startAnimation();
		}
	}

	protected void setLoadingFailedView() {
		mLoadingView.stopAnimation();
		// The no-result view appears on failure only when the subclass has no valid games to show.
		mNoResultView.setVisibility(isGamesValid() ? View.GONE : View.VISIBLE);
		mBaseActivity.showNetTipsAutomatic();
	}

	protected void initBaseViews(View v, ViewGroup root) {
		mNoResultView = (RelativeLayout) v.findViewById(R.id.no_result_layout);
		mNoResultView.setOnClickListener(this);
		mLoadingView = new LoadingView(mBaseActivity, root);
	}

	protected void updateDatas(IResponseable datas) {
		mIsAutoLoad = false;
		isLoaddingDatas = false;
		mPageCount = getPageCount(datas);
		// Incremented after the page count is stored, so hasNextPage then compares the following
		// page with the new total.
		++mEndPage;

	}

	protected boolean hasNextPage() {
		// With mEndPage 2 and mPageCount 3, the next page 3 is allowed; with mEndPage 3 it is not;
		// before any load it is always allowed. With the default page count of 1, no page follows
		// the first.
		if (mEndPage == 0) {
			return true;
		}
		int next_page = mEndPage + 1;
		return next_page <= mPageCount;
	}

	protected int getPageCount(IResponseable datas) {
		return 1;
	}

	protected void updateUI() {
		mLoadingView.stopAnimation();
	}

	@Override
	public void onNetworkAvailable() {
		// Retries only when an earlier fetch was blocked by the missing network.
		if (hasNextPage() && mIsAutoLoad) {
			loadDatas();
		}
	}

	protected void setLoadingFailedDatas() {
		isLoaddingDatas = false;
	}

	@Override
	public void onClick(View v) {
		// Tapping the no-result view retries the load.
		if (mNoResultView == v) {
			loadDatas();
		}
	}

}
