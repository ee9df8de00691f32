package com.youku.player.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.eltevel.android.R;
import com.eltevel.android.TudouApi;
import com.eltevel.android.UserWalk;
import com.eltevel.push.EmptyActivity;
import com.eltevel.push.StartActivityService;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.config.ServerSetting;
import com.youku.data.SQLiteManagerTudou;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.player.base.YoukuBasePlayerActivity;
import com.youku.util.Util;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A new video on the player against the stand-in server: Paper Boats (album 101) is v1001 of 95 s, v1002 of 102 s, v1003 of 110 s. */
@RunWith(RobolectricTestRunner.class)
public class PlayerVideoChangeJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = UserWalk.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.toString().contains("v1002") ? 102000
                : source.toString().contains("v1003") ? 110000 : 95000, 0));
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /** Home's Paper Boats, playing once its pre-roll has timed out. */
    private static DetailActivity openPaperBoats(Activity home) throws Exception {
        UserWalk.idle(3000);
        UserWalk.tapRow(home, "Paper Boats");
        UserWalk.idle(1000);
        DetailActivity detail = (DetailActivity) UserWalk.follow(home);
        assertTrue(plays(detail.getMediaPlayer(), "v1001"));
        return detail;
    }

    /** Whether the video comes to play within 20 s of the page's clock (a pre-roll times out in 10). */
    private static boolean plays(MediaPlayerDelegate player, String vid) throws InterruptedException {
        for (int i = 0; i < 20 && !(vid.equals(player.nowVid) && player.isPlaying()); i++) UserWalk.idle(1000);
        return vid.equals(player.nowVid) && player.isPlaying();
    }

    /** The statistics hits of the path (under /openapi-wireless/statis/) that the stand-in server got ("" unread). */
    private static String hits(String path) {
        try (Scanner s = new Scanner(new URL("http://" + System.getProperty(ServerSetting.PROPERTY)
                + "/statis.api.3g.example/statis/hits?path=/openapi-wireless/statis/" + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (Exception e) {
            return "";
        }
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
    }

    /** A tap shows the small player's controls; the bar is dragged to the part of the video. */
    private static void drag(DetailActivity detail, float part) {
        View gestures = detail.findViewById(R.id.pluginsmall_gesture_control_layout);
        touch(gestures, MotionEvent.ACTION_DOWN, 100);
        touch(gestures, MotionEvent.ACTION_UP, 100);
        SeekBar bar = (SeekBar) detail.findViewById(R.id.sb_detail_play_progress);
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * part;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    /** The video ends in full screen; on the end page the user taps the word (null: back), and the host hands the result back. */
    private static void onTheEndPage(DetailActivity detail, String word) throws Exception {
        MediaPlayerDelegate player = detail.getMediaPlayer();
        assertTrue(UserWalk.waitUntil(() -> player.isComplete));
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        Activity end = UserWalk.follow(detail);
        if (word == null) end.onBackPressed();
        else UserWalk.click(UserWalk.find(end.getWindow().getDecorView(), word));
        shadowOf(detail).receiveResult(request, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
    }

    @Test
    public void anEpisodeTappedAfterASeekStartsFromItsBeginning() throws Exception {
        DetailActivity detail = openPaperBoats(UserWalk.startToHome());
        MediaPlayerDelegate player = detail.getMediaPlayer();
        drag(detail, 50f / 95);
        UserWalk.idle(1000);
        assertTrue(player.getCurrentPosition() > 49000);
        UserWalk.click(UserWalk.find(detail.findViewById(R.id.detail_content_panel), "Paper Boats: Episode 2"));
        assertTrue(plays(player, "v1002"));
        assertTrue(player.getCurrentPosition() < 5000);
        assertTrue(UserWalk.waitUntil(() -> hits("vv/end").contains("v1001")));
        assertTrue(SQLiteManagerTudou.getLocalPlayHistory().stream().anyMatch(v -> "v1001".equals(v.vid) && v.playTime >= 49));
    }

    @Test
    public void anEpisodesEndPlaysTheAlbumsNextEpisode() throws Exception {
        DetailActivity detail = openPaperBoats(UserWalk.startToHome());
        MediaPlayerDelegate player = detail.getMediaPlayer();
        drag(detail, 93f / 95);
        assertTrue(plays(player, "v1002"));
        assertTrue(player.getCurrentPosition() < 5000);
    }

    @Test
    public void theEndPagesNextVideoPlaysFromItsBeginningWithoutTheLoadingHint() throws Exception {
        DetailActivity detail = openPaperBoats(UserWalk.startToHome());
        MediaPlayerDelegate player = detail.getMediaPlayer();
        drag(detail, 93f / 95);
        UserWalk.click(detail.findViewById(R.id.ib_detail_play_full));
        onTheEndPage(detail, "Paper Boats: Episode 3");
        assertTrue(plays(player, "v1003"));
        assertTrue(player.getCurrentPosition() < 5000);
        assertTrue(player.isFullScreen);
        assertFalse(UserWalk.texts(detail.getWindow().getDecorView()).contains("加载中"));
    }

    @Test
    public void replayThenBackOnTheEndPageLeaveANormalScreen() throws Exception {
        DetailActivity detail = openPaperBoats(UserWalk.startToHome());
        MediaPlayerDelegate player = detail.getMediaPlayer();
        drag(detail, 93f / 95);
        UserWalk.click(detail.findViewById(R.id.ib_detail_play_full));
        onTheEndPage(detail, "重播");
        assertTrue(plays(player, "v1001"));
        assertTrue(player.getCurrentPosition() < 5000);
        assertFalse(UserWalk.texts(detail.getWindow().getDecorView()).contains("加载中"));

        UserWalk.click(UserWalk.find(detail.getWindow().getDecorView(), "退出全屏"));
        drag(detail, 93f / 95);
        UserWalk.click(detail.findViewById(R.id.ib_detail_play_full));
        onTheEndPage(detail, null);
        UserWalk.idle(500);
        assertFalse(player.isFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertTrue(player.pluginManager.getCurrent() instanceof PluginSmall);
    }

    /** A video push tapped while a page plays comes to that page (single top): the video left keeps its end record and history row. */
    @Test
    public void aPushedVideoOnTheOpenPageKeepsTheEndOfTheVideoLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DetailActivity detail = openPaperBoats(UserWalk.startToHome());
        app.sendBroadcast(new Intent("com.youku.android.pushsdk.action.MESSAGE").setPackage(app.getPackageName()).putExtra(
                "push_msg_content", "{\"type\":4,\"itemcode\":\"v1002\",\"title\":\"Episode 2\"}".getBytes(StandardCharsets.UTF_8)));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(UserWalk.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty()));
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        Robolectric.buildActivity(EmptyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        UserWalk.runAlarmsAndServices(StartActivityService.class);
        Intent[] push = new Intent[1]; // the service's worker starts the page
        assertTrue(UserWalk.waitUntil(() -> (push[0] = shadowOf(app).getNextStartedActivity()) != null));
        Instrumentation host = new Instrumentation(); // the host hands a single-top start to the page on top
        host.callActivityOnPause(detail);
        host.callActivityOnNewIntent(detail, push[0]);
        host.callActivityOnResume(detail);
        assertTrue(plays(detail.getMediaPlayer(), "v1002"));
        assertTrue(UserWalk.waitUntil(() -> hits("vv/end").contains("v1001")));
        assertTrue(SQLiteManagerTudou.getLocalPlayHistory().stream().anyMatch(v -> "v1001".equals(v.vid)));
    }

    /**
     * Episode 2 played goes into the history as the album's stage 2; its row on 我的 plays that episode again, on the
     * album's page with its highlights and episode 2's counts, and no vote.
     */
    @Test
    public void aHistoryRowOfAnEpisodePlaysThatEpisode() throws Exception {
        Activity home = UserWalk.startToHome();
        DetailActivity detail = openPaperBoats(home);
        MediaPlayerDelegate player = detail.getMediaPlayer();
        UserWalk.click(UserWalk.find(detail.findViewById(R.id.detail_content_panel), "Paper Boats: Episode 2"));
        assertTrue(plays(player, "v1002"));
        UserWalk.click(detail.findViewById(R.id.detail_btn_back));
        Instrumentation host = new Instrumentation(); // the host ends the finished page and brings home back
        host.callActivityOnPause(detail);
        host.callActivityOnStop(detail);
        host.callActivityOnDestroy(detail);
        host.callActivityOnResume(home);

        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.idle(1000);
        UserWalk.tapRow(home, "Paper Boats: Episode 2");
        DetailActivity again = (DetailActivity) UserWalk.follow(home);
        assertTrue(plays(again.getMediaPlayer(), "v1002"));
        View panel = again.findViewById(R.id.detail_content_panel);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(panel).containsAll(Arrays.asList("精彩看点", "顶 0  踩 0  评论 0  收藏 0"))));
        assertFalse(UserWalk.texts(panel).contains("投票"));
    }

    /** A live item, opened as the app opens one, once its pre-roll has timed out. */
    private static YoukuBasePlayerActivity openLive(String id) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TudouApi.goHLSPlay(from, id);
        YoukuBasePlayerActivity live = (YoukuBasePlayerActivity) UserWalk.follow(from);
        MediaPlayerDelegate player = live.getMediaPlayerDelegate();
        for (int i = 0; i < 20 && !(player.isStartPlay && !player.isADShowing); i++) UserWalk.idle(1000);
        UserWalk.idle(1000);
        return live;
    }

    @Test
    public void aLiveWithAutoplayOffWaitsBehindItsCoverForItsPlayButton() throws Exception {
        YoukuBasePlayerActivity live = openLive("live002");
        MediaPlayerDelegate player = live.getMediaPlayerDelegate();
        View play = live.findViewById(R.id.hls_play_btn);
        assertFalse(player.isPlaying());
        assertTrue(play.isShown());
        assertFalse(hits("live/vv/begin").contains("live002"));
        UserWalk.click(play);
        assertTrue(player.isPlaying());
        assertTrue(UserWalk.waitUntil(() -> hits("live/vv/begin").contains("live002")));
    }

    @Test
    public void aLiveNotYetOnDoesNotPlay() throws Exception {
        MediaPlayerDelegate player = openLive("live003").getMediaPlayerDelegate();
        assertFalse(hits("live/vv/begin").contains("live003"));
        assertFalse(player.isPlaying());
        assertEquals("当前直播未开始，请先观看其他视频。", ShadowToast.getTextOfLatestToast());
    }
}
