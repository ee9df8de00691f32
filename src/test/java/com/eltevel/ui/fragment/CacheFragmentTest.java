package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.CacheViewPagerAdapter;
import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.service.download.IDownload;
import com.eltevel.ui.activity.CacheActivity;
import com.eltevel.ui.activity.CacheFolderActivity;
import com.eltevel.ui.activity.CachingListActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.config.ServerSetting;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.widget.PageBottomDeleteLayout;
import com.syravel.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CacheFragmentTest {

    /** A video being cached is listed; a tap pauses it, another resumes it, in edit mode a tap deletes it. */
    @Test
    public void cachingVideoIsPausedResumedAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager manager = DownloadManager.getInstance();
        addCaching("v7", "缓存中的视频");

        Intent intent = new Intent().putExtra(CacheActivity.CACHE_TAB, CacheActivity.CACHING_TAB);
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cache_viewpager);
        CachingFragment caching = (CachingFragment) ((CacheViewPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = (ListView) caching.getView().findViewById(R.id.subscribe_page_list);
        assertEquals(1, list.getCount());
        assertTrue(((String) list.getItemAtPosition(0)).startsWith("缓存中的视频"));

        list.performItemClick(null, 0, 0);
        assertEquals(DownloadInfo.STATE_PAUSE, manager.getDownloadInfo("v7").getState());
        list.performItemClick(null, 0, 0);
        assertTrue(manager.getDownloadInfo("v7").getState() != DownloadInfo.STATE_PAUSE);

        activity.findViewById(R.id.cache_edit).performClick();
        list.performItemClick(null, 0, 0);
        assertFalse(manager.existsDownloadInfo("v7"));
        assertEquals(0, list.getCount());
    }

    /**
     * The caching list: a row tapped while a refresh reads the downloads is still there and pauses its video;
     * 全部暂停 pauses the rest on a card with no room left, as pausing takes none; a deleted row leaves the list.
     */
    @Test
    public void cachingListKeepsItsRowsWhileRefreshingAndPausesAllOnAFullCard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadManager manager = DownloadManager.getInstance();
        addCaching("v5", "第一个视频");
        addCaching("v6", "第二个视频");
        try {
            CachingListActivity activity = Robolectric.buildActivity(CachingListActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.caching_down_list);
            assertTrue(UserWalk.waitUntil(() -> list.getCount() == 2));
            synchronized (IDownload.MAP_LOCK) { // a refresh stopped where it reads the downloads
                activity.refresh();
                assertTrue(UserWalk.waitUntil(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                        t.getState() == Thread.State.BLOCKED && Arrays.toString(t.getStackTrace()).contains("initData"))));
                list.performItemClick(null, 0, 0);
            }
            assertTrue(UserWalk.waitUntil(() -> manager.getDownloadInfo("v5").getState() == DownloadInfo.STATE_PAUSE
                    || manager.getDownloadInfo("v6").getState() == DownloadInfo.STATE_PAUSE));
            UserWalk.click(activity.findViewById(R.id.btn_caching_all_pause));
            assertTrue(UserWalk.waitUntil(() -> manager.getDownloadInfo("v5").getState() == DownloadInfo.STATE_PAUSE
                    && manager.getDownloadInfo("v6").getState() == DownloadInfo.STATE_PAUSE));
            UserWalk.click(activity.findViewById(R.id.righttxt)); // 编辑: one row picked and deleted leaves one row
            list.performItemClick(null, 0, 0);
            UserWalk.click(((PageBottomDeleteLayout) activity.findViewById(R.id.listviewp)).delBtn);
            assertTrue(UserWalk.waitUntil(() -> manager.getDownloadingData().size() == 1 && list.getCount() == 1));
        } finally {
            manager.deleteDownloading("v5");
            manager.deleteDownloading("v6");
        }
    }

    /** A video being cached whose one segment lies on a port that takes no connection, so it never finishes. */
    private static void addCaching(String vid, String title) {
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = vid;
        info.title = title;
        info.format = 1;
        info.segCount = 1;
        info.segsUrl = new String[] { "http://127.0.0.1:9/seg/1" };
        info.segsSize = new long[] { 1024 };
        info.segsSeconds = new int[] { 10 };
        info.size = 1024;
        info.savePath = DownloadManager.getInstance().getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + vid + "/";
        DownloadManager.getInstance().addTask(info, null);
    }

    /** A finished video on storage is listed by its title; in edit mode a tap deletes it from storage. */
    @Test
    public void cachedVideoIsListedAndDeleted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = "v8";
        info.title = "缓存好的视频";
        info.savePath = DownloadManager.getInstance().getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + "v8/";
        info.setState(DownloadInfo.STATE_FINISH);
        DownloadUtils.makeDownloadInfoFile(info);

        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.cache_viewpager);
        CachedFragment cached = (CachedFragment) ((CacheViewPagerAdapter) pager.getAdapter()).getItem(0);
        ListView list = (ListView) cached.getView().findViewById(R.id.subscribe_page_list);
        assertEquals("缓存好的视频", list.getItemAtPosition(0));

        cached.setEdit(true);
        list.performItemClick(null, 0, 0);
        assertFalse(new File(info.savePath).exists());
        assertEquals(0, list.getCount());
    }

    /** A turned screen rebuilds the cache screen with its one page, the one that Back and the refreshes reach. */
    @Test
    public void turnedCacheScreenKeepsOnePage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<CacheActivity> controller = Robolectric.buildActivity(CacheActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CacheActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
        assertEquals(container.getChildAt(0), activity.cacheFragment.getView());
    }

    /**
     * Two cached episodes of Paper Boats: 我的 → its row → the cache, whose controls have their words or pictures → its folder, whose list takes the screen above 缓存更多, whose panel shows the show's three episodes at once → episode 2
     * plays the cached copy; back leaves the folder at the first press.
     */
    @Test
    public void cachedShowOpensItsFolderAndPlaysAnEpisode() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
            DownloadManager manager = DownloadManager.getInstance();
            for (String vid : new String[] { "v1001", "v1002" }) { // as the detail page's cache panel asks for them
                manager.startCache(vid, "Paper Boats: Episode " + vid.charAt(4), "101", null, Youku.FromType.Youku,
                        manager.getVideoDownloadFormat(), null, null, null);
                assertTrue(UserWalk.waitUntil(() -> manager.isDownloadFinished(vid)));
            }
            Activity home = UserWalk.startToHome();
            UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
            UserWalk.idle(1000);
            UserWalk.tapRow(home, "Paper Boats"); // the show's row, under its name as the cache screen gives it
            Activity cache = UserWalk.follow(home);
            for (View control : cache.getWindow().getDecorView().getTouchables()) {
                assertTrue(control + " has its word", !(control instanceof TextView) || ((TextView) control).length() > 0
                        || control.getBackground() != null);
            }
            UserWalk.tapRow(cache, "Paper Boats");
            Activity folder = UserWalk.follow(cache);
            assertTrue(folder instanceof CacheFolderActivity);
            assertTrue(UserWalk.waitUntil(() -> UserWalk.find(folder.getWindow().getDecorView(), "Paper Boats: Episode 2") != null));
            assertTrue(folder.findViewById(R.id.cache_list).getHeight() > folder.getWindow().getDecorView().getHeight() / 2);
            assertTrue(UserWalk.find(folder.getWindow().getDecorView(), "缓存更多").getHeight() > 0);
            UserWalk.click(UserWalk.find(folder.getWindow().getDecorView(), "缓存更多"));
            assertTrue("the panel shows the three episodes at once",
                    UserWalk.waitUntil(() -> episodesShown(folder.findViewById(R.id.more_cache)) == 3));
            assertFalse(UserWalk.texts(folder.getWindow().getDecorView()).contains("null"));
            UserWalk.click(UserWalk.find(folder.getWindow().getDecorView(), "关闭"));
            UserWalk.tapRow(folder, "Paper Boats: Episode 2");
            DetailActivity detail = (DetailActivity) UserWalk.follow(UserWalk.follow(folder));
            MediaPlayerDelegate player = detail.getMediaPlayer();
            assertTrue(UserWalk.waitUntil(() -> player.isPlaying()));
            assertEquals("v1002", player.videoInfo.getVid());
            assertEquals("local", player.videoInfo.getPlayType());
            folder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            folder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(folder.isFinishing());
        } finally {
            for (String vid : new String[] { "v1001", "v1002" }) {
                DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(vid);
                if (info != null) {
                    DownloadManager.getInstance().deleteDownloadedfile(info);
                }
            }
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }

    /** How many of Paper Boats' episode lines under the panel have a size and lie within its bounds on screen. */
    private static int episodesShown(View panel) {
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        int top = at[1], bottom = at[1] + panel.getHeight(), shown = 0;
        for (String text : UserWalk.texts(panel)) {
            View line = UserWalk.find(panel, text);
            line.getLocationOnScreen(at);
            if (text.startsWith("Paper Boats") && line.getHeight() > 0 && at[1] >= top
                    && at[1] + line.getHeight() <= bottom) {
                shown++;
            }
        }
        return shown;
    }
}
