/*
 * Shows a paged list of game gifts. It registers with the shared PresentButtonHelper in onCreate
 * and unregisters in onDestroy, so gift button changes refresh the adapter meanwhile. doRequest
 * fetches a page through GetPresentListService with this fragment as listener; onSuccess appends
 * the gifts, advances the page count and rebuilds header and footer, while onFailed clears the
 * loading flag and shows failure text. More pages load when scrolling stops at the list's end or
 * the footer is tapped, and the footer text switches between loading and failure states.
 */
package com.youku.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.adapter.PresentTotalListAdapter;
import com.youku.gamecenter.data.IResponseable;
import com.youku.gamecenter.present.PresentButtonHelper;
import com.youku.gamecenter.present.PresentInfo;
import com.youku.gamecenter.present.PresentListInfo;
import com.youku.gamecenter.receivers.NetworkStateChangeReceiver;
import com.youku.gamecenter.services.GetPresentListService;
import com.youku.gamecenter.services.GetResponseService;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PresentListFragment extends GameRequestFragment implements
		GetPresentListService.OnPresentListServiceListener, AbsListView.OnScrollListener, View.OnClickListener,
		NetworkStateChangeReceiver.OnNetworkAvailbleListener,PresentButtonHelper.onPresentStatusChangedListener {

	private RelativeLayout mParentLayout;
	private ListView mListView;
	private View mFootView;
	private PresentTotalListAdapter mAdapter;
	/**
	 * Holds the gifts of all loaded pages; each response is appended, never replaced.
	 */
	private List<PresentInfo> mPresentList = new ArrayList<PresentInfo>();
	public static int PRESENT_TOTAL = 10;
	public static int PRESENT_LIST = 11;
	private PresentButtonHelper mPresentHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresentHelper = PresentButtonHelper.getInstance();
		mPresentHelper.addOnPresentStatusChangedListener(this);
	}

	@Override
	protected void addHeader(ListView listView, LayoutInflater inflater) {
		View header = inflater.inflate(R.layout.layout_game_rank_header, null);
		listView.addHeaderView(header);
	}

	/**
	 * 游戏礼包首页
	 */
	@Override
	protected int getTabId() {
		return GameBaseActivity.PRESENT_TOTAL_TAB;
	}

	// 如果是第一页才需添加头

	private void addHeaderView() {
		// Runs after updateDatas has advanced mEndPage, so it is 1 only for the first page, and
		// the header is added once.
		if (mEndPage <= 1) {
			addHeader(mListView, LayoutInflater.from(getActivity()));
		}
	}

	/**
	 * 如果没有下一页就移掉加载底部并添加间隔，否则显示加载底部
	 */
	private void removeFootViewAndAddIntervalFootWhenNotHasNextPage() {
		// While more pages exist the loading footer is shown; once none remain it is removed and a
		// spacer footer takes its place.
		if (hasNextPage()) {
			mFootView.setVisibility(View.VISIBLE);
		} else {
			mListView.removeFooterView(mFootView);
			addIntervalFoot();
		}
	}

	private void addIntervalFoot() {
		// The spacer reuses the header layout.
		View view = LayoutInflater.from(mBaseActivity).inflate(
				R.layout.layout_game_rank_header, null);
		mListView.addFooterView(view);
	}

	private void updateDatas(PresentListInfo info) {
		// The parent call clears the loading flag and advances mEndPage; getPageCount is not
		// overridden here, so mPageCount becomes 1 and hasNextPage is false once a page has
		// loaded.
		super.updateDatas(info);
		List<PresentInfo> infos = info.getAllPresents();
		mPresentList.addAll(infos);
		mAdapter.setData(mPresentList);
		// The adapter is notified again 40 ms later, on top of the immediate notify in updateUI.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		}, 40);
	}

	@Override
	protected void updateUI() {
		super.updateUI();
		addHeaderView();
		removeFootViewAndAddIntervalFootWhenNotHasNextPage();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void doRequest(int page) {
		GetPresentListService service = new GetPresentListService(mBaseActivity);
		String url = getURL(page);
		service.fetchResponse(url, this);
	}

	@Override
	protected String getURL(int page) {
		return URLContainer.getGamePresentTotalUrlByPage(page);
	}

	@Override
	protected String getSource() {
		return null;
	}

	@Override
	public boolean contains(String s) {
		return false;
	}

	@Override
	public void onSuccess(PresentListInfo info) {
		if (isActivityValid()) {
			trackPageLoad();
			// updateDatas must run before updateUI, whose header and footer choices read the page
			// counters it updates.
			updateDatas(info);
			updateUI();
		}
	}

	@Override
	public void onFailed(GetResponseService.FailedInfo info) {
		if (isActivityValid()) {
			trackPageLoad();
			dumpLogs("onFailed,\t" + info.errorCode + " " + info.errorDesc);
			// The loading flag is cleared first so a later scroll, footer tap or network return
			// can retry.
			setLoadingFailedDatas();
			setLoadingFailedView();
		}
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container) {
		ViewGroup container_fragment = (ViewGroup) inflater.inflate(
				R.layout.fragment_game_present_total, container, false);
		mAdapter = new PresentTotalListAdapter(mBaseActivity, mPresentHelper);
		mParentLayout = (RelativeLayout) container_fragment
				.findViewById(R.id.gamecenter_group);
		mListView = (ListView) container_fragment
				.findViewById(R.id.scrollcontainer);
		mFootView = initFootView(LayoutInflater.from(mBaseActivity),
				null);
		mListView.setOnScrollListener(this);
		mListView.setDivider(null);
		// The loading footer is attached before the adapter is set and stays hidden until
		// initFootView's GONE is lifted.
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mAdapter);
		// The inflated layout serves as both the no-result source and the loading view's root.
		super.initBaseViews(container_fragment, container_fragment);
		TextView mTvNoResult = (TextView) container_fragment.findViewById(R.id.tv_no_result);
		mTvNoResult.setText(R.string.game_presents_empty);
		return container_fragment;
	}

	@Override
	protected boolean isGamesValid() {
		// Counts as valid once any page has loaded, so the no-result view only covers a failed
		// first load.
		return mEndPage > 0;
	}

	@Override
	protected void trackPageLoad() {

	}

	private View initFootView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.widget_game_loadding, container,
				false);
		view.setOnClickListener(this);
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The count includes header and footer; with 12 rows, reaching position 11 with the
			// list idle asks for the next page, and the checks in fetchGameListByPage drop
			// repeats.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadDatas();
			}
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		// The parent handles taps on the no-result view; a footer tap retries the next page.
		super.onClick(v);
		if (mFootView == v) {
			loadDatas();
		}
	}

	@Override
	protected void setLoadingView(boolean isFirstPage) {
		super.setLoadingView(isFirstPage);
		setFootViewLoaddingTitle();
	}

	@Override
	protected void setLoadingFailedView() {
		super.setLoadingFailedView();
		setFootViewFaildTitle();
	}

	private void setFootViewLoaddingTitle() {
		// Before any page loads, the full-screen animation stands in for footer text.
		if (mEndPage == 0) {
			return;
		}
		TextView title1 = (TextView) mFootView
				.findViewById(R.id.widget_game_loadding_title1);
		title1.setText(R.string.game_center_tips_loadding);
		View title2 = mFootView.findViewById(R.id.widget_game_loadding_title2);
		title2.setVisibility(View.GONE);

	}

	private void setFootViewFaildTitle() {
		if (mEndPage == 0) {
			return;
		}

		// The footer is made visible because it starts hidden and failure text must show even
		// before more pages are known.
		mFootView.setVisibility(View.VISIBLE);
		TextView title1 = (TextView) mFootView
				.findViewById(R.id.widget_game_loadding_title1);
		title1.setText(getFootViewFaildTitle(mBaseActivity,
				isNetWorkAvaliable()));
		View title2 = mFootView.findViewById(R.id.widget_game_loadding_title2);
		// The second line is shown only when the network is available.
		setTitle2Content(mBaseActivity, (TextView) title2);

	}

	private void setTitle2Content(Context context, TextView title2) {
		if (SystemUtils.isNetWorkAvaliable(context)) {
			title2.setVisibility(View.VISIBLE);
		} else {
			title2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPresentButtonClick(PresentInfo info) {
		// Refreshes the button state of the gift reported by the helper.
		mAdapter.refreshButtonStatus(info);
	}
	public void removeListener() {
		mPresentHelper.removeOnPresentStatusChangedListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the shared helper so it no longer calls back into this fragment after
		// it is destroyed.
		removeListener();
	}
}
