package com.eltevel.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.R;
import com.eltevel.android.UserWalk;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.config.ServerSetting;
import com.youku.vo.NewVideoDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private static TextView line(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = line(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The cache panel of the album "Paper Boats" (server album 101), playing episode 1. */
    private static View openPanel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCacheFragment fragment = new VideoCacheFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle.videodetail", JSON.parseObject(
                "{\"detail\":{\"title\":\"Paper Boats\",\"type\":\"album\",\"aid\":\"101\",\"episode_total\":3}}",
                NewVideoDetail.class));
        args.putString("bundle.current.vid", "v1001");
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View view = fragment.getView();
        await(() -> line(view, "Paper Boats: Episode 2") != null);
        return view;
    }

    @Test
    public void aTappedEpisodeIsCachedUnderItsTitle() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View panel = openPanel();
        assertTrue(line(panel, "Paper Boats ▶") != null);

        line(panel, "Paper Boats: Episode 2").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入缓存", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = DownloadManager.getInstance();
        await(() -> manager.getDownloadInfo("v1002") != null);
        DownloadInfo info = manager.getDownloadInfo("v1002");
        assertEquals("Paper Boats: Episode 2", info.title);
        manager.deleteDownloading("v1002");
    }

    /** From the start, Harbour Walk (no album) → 缓存 → 允许 → its line caches it; 我的 → its row → it plays the cached copy. */
    @Test
    public void aVideoWithNoAlbumCachesAndPlaysFromTheCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        Activity home = UserWalk.startToHome();
        UserWalk.tapRow(home, "Harbour Walk");
        Activity detail = UserWalk.follow(home);
        UserWalk.idle(3000);
        UserWalk.click(UserWalk.find(detail.findViewById(R.id.detail_content_panel), "缓存"));
        UserWalk.click(UserWalk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许"));
        UserWalk.click(UserWalk.find(detail.findViewById(R.id.detail_sub_panel), "Harbour Walk ▶"));
        assertEquals("已加入缓存", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = DownloadManager.getInstance();
        assertTrue(UserWalk.waitUntil(() -> manager.isDownloadFinished("v3002")));
        UserWalk.click(detail.findViewById(R.id.detail_btn_back));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.idle(1000);
        UserWalk.tapRow(home, "Harbour Walk");
        Activity cache = UserWalk.follow(home);
        UserWalk.tapRow(cache, "Harbour Walk");
        final DetailActivity player = (DetailActivity) UserWalk.follow(cache);
        assertTrue(UserWalk.waitUntil(() -> player.getMediaPlayer().isPlaying()));
        assertEquals("local", player.getMediaPlayer().videoInfo.getPlayType());
        manager.deleteDownloadedfile(manager.getDownloadInfo("v3002"));
    }

    @Test
    public void withoutStorageATapCachesNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        line(openPanel(), "Paper Boats: Episode 3").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(DownloadManager.getInstance().existsDownloadInfo("v1003"));
    }
}
