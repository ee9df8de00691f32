/*
 * Online-game hot tab of the paged game list: requests pages of type 1, passes source "45" to the
 * list adapter and records a page-load event.
 */
package com.youku.gamecenter.fragment;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class GameNetHotFragment extends GameListFragment {
    @Override
    protected String getURL(int page) {
        return URLContainer.getGameNetUrlByPageAndType(page, 1);
    }

    @Override
    protected int getTabId() {
        return GameBaseActivity.GAME_ONLINE_GAME_HOT_TAB;
    }

    @Override
    public String getFragmentName() {
        return "hot_fragment";
    }

    @Override
    protected String getSource() {
        return "45";
    }

    @Override
    protected void trackPageLoad() {
        // trackedPageLoad keeps the event to one per fragment, although the base class calls this
        // on every success and failure; the duration runs from mStartTime to now.
        if (!trackedPageLoad) {
            GameAnalytics.trackPageLoad(getActivity(), "网游最热页加载", "gameOperationLoad",
                                  mStartTime,
                                  System.currentTimeMillis(), "游戏运营页");
            trackedPageLoad = true;
        }
    }
}
