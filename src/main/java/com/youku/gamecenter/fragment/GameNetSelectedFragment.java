/*
 * Online-game selected tab of the paged game list: requests pages of type 0, passes source "45" to
 * the list adapter, records one page-load event and, alone among these three tabs, sets a slider
 * source.
 */
package com.youku.gamecenter.fragment;

import android.os.Bundle;

import com.youku.gamecenter.GameBaseActivity;
import com.youku.gamecenter.services.URLContainer;
import com.youku.gamecenter.statistics.GameAnalytics;

public class GameNetSelectedFragment extends GameListFragment {
    @Override
    protected String getURL(int page) {
        return URLContainer.getGameNetUrlByPageAndType(page, 0);
    }

    @Override
    protected int getTabId() {
        return GameBaseActivity.GAME_ONLINE_GAME_SELECTED_TAB;
    }

    @Override
    public String getFragmentName() {
        return "selected_fragment";
    }

    @Override
    protected String getSource() {
        return "45";
    }

    @Override
    protected void trackPageLoad() {
        // Recorded once per fragment through trackedPageLoad, timed from mStartTime until this
        // first page result.
        if (!trackedPageLoad) {
            GameAnalytics.trackPageLoad(getActivity(), "网游精选页加载", "gameOperationLoad",
                                  mStartTime,
                                  System.currentTimeMillis(), "游戏运营页");
            trackedPageLoad = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before any page arrives, so the gallery and slide clicks created from
        // the first response use "45".
        setSliderSource("45");
    }
}
