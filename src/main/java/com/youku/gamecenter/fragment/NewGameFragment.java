/*
 * Lists new games page by page from the new-game URL, reporting the page load to analytics only
 * once per fragment instance.
 */
package com.youku.gamecenter.fragment;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class NewGameFragment extends GameListFragment {


	@Override
	protected String getURL(int page) {
		return URLContainer.getNewGamePageUrl(page);
	}

	@Override
	protected int getTabId() {
		return GameBaseActivity.GAME_NEWGAME_TAB;
	}

	@Override
	protected void trackPageLoad() {
		// trackedPageLoad keeps later pages from reporting again.
		if (!trackedPageLoad) {
			GameAnalytics.trackPageLoad(getActivity(), "新游页加载",
					"gameOperationLoad", mStartTime,
					System.currentTimeMillis(), "游戏运营页");
			trackedPageLoad = true;
		}

	}

	@Override
	protected String getSource() {
		return "35";
	}

	@Override
	public String getFragmentName() {
		return "newgame_fragment";
	}

}
