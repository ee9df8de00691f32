/*
 * Online-game newest tab of the paged game list: requests pages of type 2, passes source "45" to
 * the list adapter and records a page-load event.
 */
package com.youku.gamecenter.fragment;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class GameNetNewestFragment extends GameListFragment {
    @Override
    protected String getURL(int page) {
        return URLContainer.getGameNetUrlByPageAndType(page, 2);
    }

    @Override
    protected int getTabId() {
        return GameBaseActivity.GAME_ONLINE_GAME_NEW_TAB;
    }

    @Override
    public String getFragmentName() {
        return "newest_fragment";
    }

    @Override
    protected String getSource() {
        return "45";
    }

    @Override
    protected void trackPageLoad() {
        // Recorded once per fragment through trackedPageLoad, with the time from mStartTime to
        // now, even though this runs on every page result.
        if (!trackedPageLoad) {
            GameAnalytics.trackPageLoad(getActivity(), "网游最新页加载", "gameOperationLoad",
                                  mStartTime,
                                  System.currentTimeMillis(), "游戏运营页");
            trackedPageLoad = true;
        }
    }
}
