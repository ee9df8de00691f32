package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.eltevel.android.UserWalk;
import com.eltevel.service.playhistory.PlayhistoryManagerImp;
import com.eltevel.ui.activity.PlayHistoryActivity;
import com.youku.service.login.LoginManagerImpl;
import com.youku.vo.HistoryVideo;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    /**
     * Signed out, the history lists what was played on the device, without the empty text; a tap
     * on a row opens that video, and in edit mode (全选/删除 shown) deletes that one.
     */
    @Test
    public void listsOpensAndDeletesWhatWasPlayed() {
        PlayhistoryManagerImp.addToPlayHistory("v8", 30, "先看的视频", "", "", 600, 0, 0, false, "");
        PlayhistoryManagerImp.addToPlayHistory("v9", 30, "看过的视频", "", "", 600, 0, 0, false, "");
        PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_history_main).getView();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) view
                .findViewById(R.id.select_listview)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, view.findViewById(R.id.hint_layout).getVisibility());
        HistoryVideo second = (HistoryVideo) list.getItemAtPosition(2);

        list.performItemClick(null, 2, 2);
        assertEquals(second.itemCode, shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));

        view.findViewById(R.id.title_text_tv).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.delete_edit_layout).getVisibility());
        list.performItemClick(null, 2, 2);
        view.findViewById(R.id.delete_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertNotEquals(second.itemCode, ((HistoryVideo) list.getItemAtPosition(1)).itemCode);
    }

    /** Signed in, a pull on the list let go short of a refresh leaves the edit button shown. */
    @Test
    public void aPullLetGoKeepsTheEditButton() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));
            PlayHistoryActivity activity = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
            View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_history_main).getView();
            View edit = view.findViewById(R.id.title_text_tv);
            View pull = view.findViewById(R.id.select_listview);
            assertTrue(UserWalk.waitUntil(() -> edit.getVisibility() == View.VISIBLE && !UserWalk.texts(pull).isEmpty()));
            long now = SystemClock.uptimeMillis();
            for (int[] move : new int[][] {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
                pull.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], pull.getWidth() / 2, move[1], 0));
            }
            assertEquals(View.VISIBLE, edit.getVisibility());
        } finally {
            LoginManagerImpl.getInstance().logout();
            server.stop();
        }
    }
}
