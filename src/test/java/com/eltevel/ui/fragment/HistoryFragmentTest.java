package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.youku.vo.HistoryVideo;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /** Signed out, the history lists what was played on the device. */
    @Test
    public void listsWhatWasPlayed() {
        PlayhistoryManagerImp.addToPlayHistory("v9", 30, "看过的视频", "", "", 600, 0, 0, false, "");
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment history = (HistoryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_history_main);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.getView()
                .findViewById(R.id.select_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("看过的视频", ((HistoryVideo) adapter.getItem(list.getHeaderViewsCount())).title);
    }
}
