/*
 * Shows a paged game ranking list with a two-tab bar on top, where the field type (0 or 1) picks
 * which ranking is requested and is built into every page URL. Tapping the other tab, when no load
 * is in progress, clears the list, restyles both tabs, refreshes the footer and starts loading
 * again for the new type. The list header is added only once per instance, and each page-load
 * report resets the shared start time.
 */
package com.youku.gamecenter.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.R;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class GameRankFragment extends GameListFragment {

	private TextView mOnlineGameTextView;
	private TextView mSingleGameTextView;
	private LinearLayout mRankTopLayout;
	/**
	 * Selected ranking: 0 for the tab in mOnlineGameTextView, 1 for mSingleGameTextView; it starts
	 * at 1, so the second tab is highlighted on first display.
	 */
	private int type = 1;
	private boolean first_load = true;

	public GameRankFragment() {

	}

	@Override
	protected void addHeader(ListView listView, LayoutInflater inflater) {
		// Only the first call inserts the header; later calls add nothing, so the list keeps one
		// header however often the parent invokes this.
		if (first_load) {
			super.addHeader(listView, inflater);
			first_load = false;
		}
		
	}

	@Override
	protected String getURL(int page) {
		String url;
		// With type 0 or 1 the page URL carries the selected ranking type; a negative type would
		// use the untyped ranking URL.
		if (type >= 0) {
			url = URLContainer.getGameRankUrlByPageAndType(page, type);
		} else {
			url = URLContainer.getGameRankUrlByPage(page);
		}
		return url;
	}
	
	@Override
	protected int getTabId() {
		return GameBaseActivity.GAME_RANK_TAB;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_game_rankpage;
	}

	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container) {
		View view = super.initViews(inflater, container);
		mRankTopLayout = (LinearLayout)view.findViewById(R.id.layout_rank_top);
		mOnlineGameTextView = (TextView) view.findViewById(R.id.rank_online_game);
		mSingleGameTextView = (TextView) view.findViewById(R.id.rank_single_game);
		mRankTopLayout.setVisibility(View.VISIBLE);
		mOnlineGameTextView.setOnClickListener(this);
		mSingleGameTextView.setOnClickListener(this);

		// Styles the tabs for the starting type before the view is returned.
		updateRankTopUI();

		return view;
	}
	
	/**
	 * Selected tabs get the pressed drawable, the others the normal one.
	 */
	private Drawable getTextViewBg(boolean isSeleted) {
		Drawable drawable ;
		if (isSeleted) {
			drawable = getResources().getDrawable(
					R.drawable.game_tag_gridview_item_pressed);
		} else {
			drawable = getResources().getDrawable(
					R.drawable.game_tag_gridview_item_normal_tudou);
		}
		return drawable;
	}

	private void updateRankTopUI() {
		// Exactly one tab is highlighted: with type 1, the second tab gets the pressed background
		// and white text while the first is gray on the normal background.
		mOnlineGameTextView.setBackgroundDrawable(getTextViewBg(type == 0));
		mSingleGameTextView.setBackgroundDrawable(getTextViewBg(type == 1));
		if (type == 0) {
			mOnlineGameTextView.setTextColor(Color.WHITE);
			mSingleGameTextView.setTextColor(Color.GRAY);
		} else {
			mOnlineGameTextView.setTextColor(Color.GRAY);
			mSingleGameTextView.setTextColor(Color.WHITE);
		}
	}
	@Override
	protected void trackPageLoad() {
		GameAnalytics.trackPageLoad(mBaseActivity, "排行榜页加载", "gameTopLoad",
				mStartTime, System.currentTimeMillis(), "游戏排行榜");
		// Reset to -1 after reporting; fetchGameListByPage sets it again when the next request
		// starts.
		this.mStartTime = -1;
	}

	@Override
	protected String getSource() {
		return "10";
	}


	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == mOnlineGameTextView) {
			// Ignoring taps while a request runs keeps pages of two types from mixing, and tapping
			// the already selected tab does nothing.
			if (!this.isLoaddingDatas && type != 0) {
				type = 0;
				// The old list is cleared and the tabs restyled before loadDatas starts the
				// request for the new type.
				clearCurrentDatas();
				updateRankTopUI();
				updateFooterView();
				loadDatas();
			}
		} else if(view == mSingleGameTextView) {
			if (!this.isLoaddingDatas && type != 1) {
				type = 1;
				clearCurrentDatas();
				updateRankTopUI();
				updateFooterView();
				loadDatas();
			}
			
		}
	}
	
	@Override
	public String getFragmentName() {
		return "rank_fragment";
	}

}
