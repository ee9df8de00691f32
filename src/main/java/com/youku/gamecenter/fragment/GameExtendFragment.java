/*
 * Configures the inherited game list for the extend tab: page URLs come from URLContainer by page
 * index, requests carry source "12", the slider source "13" is set after the parent's onCreate,
 * and the page-load event goes out once, guarded by the inherited trackedPageLoad flag.
 */
package com.youku.gamecenter.fragment;

import android.os.Bundle;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class GameExtendFragment extends GameListFragment {
	@Override
	protected String getURL(int which) {
		return URLContainer.getGameExtendPageUrl(which);
	}
	
	@Override
	protected String getSource() {
		return "12";
	}
	
	@Override
	protected int getTabId() {
		return GameBaseActivity.GAME_EXTEND_TAB;
	}
	
	@Override
	public String getFragmentName() {
		return EXTENT_FRAGMENT_NAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSliderSource("13");
	}
	
	@Override
	protected void trackPageLoad() {
		if(!trackedPageLoad){
			GameAnalytics.trackPageLoad(getActivity(), "运营页加载", "gameOperationLoad", mStartTime, System.currentTimeMillis(), "游戏运营页");
			trackedPageLoad = true;
		}
	}
}
