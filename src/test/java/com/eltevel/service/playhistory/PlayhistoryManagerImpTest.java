package com.eltevel.service.playhistory;

import static org.junit.Assert.assertEquals;

import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.HistoryVideo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayhistoryManagerImpTest {

    @After
    public void tearDown() {
        SQLiteManagerTudou.deletePlayHistoryByVids("v1");
    }

    @Test
    public void aPlayedVideoIsReadBackFromTheLocalHistory() {
        PlayhistoryManagerImp.addToPlayHistory("v1", 42, "first video", "http://img.example/1.png", "", 600, 0, 0,
                false, null);
        final ArrayList<ArrayList<HistoryVideo>> got = new ArrayList<ArrayList<HistoryVideo>>();
        PlayhistoryManagerImp.getInstance().getPlayHistory(1, 2, new PlayhistoryManagerImp.PlayHistoryCallBack() {
            public void onLoadLocalDataSuccess(int count, ArrayList<HistoryVideo> historyVideos) {
                got.add(historyVideos);
            }

            public void onLoadLocalDataFailed(String errMsg) {
            }

            public void onLoadCacheDataSuccess(int count, ArrayList<HistoryVideo> historyVideos) {
            }

            public void onLoadCacheDataFailed(String errMsg) {
            }

            public void onLoadServerDataSuccess(int count, ArrayList<HistoryVideo> historyVideos) {
            }

            public void onLoadServerDataFailed(String errMsg) {
            }
        });
        assertEquals(1, got.size());
        assertEquals(1, got.get(0).size());
        assertEquals("first video", got.get(0).get(0).title);
    }
}
