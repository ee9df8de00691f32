package com.youku.player.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.eltevel.android.TudouApi;
import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailSettings;
import com.eltevel.ui.activity.DetailActivity;
import com.jallatix.android.JallaTixAdProductPlacement;
import com.youku.config.ServerSetting;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import stubserver.StubServer;

/** The player's jobs on the detail page against the stand-in server: v1001 is 95 s with three comments. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /** The host's web engine: a page it is given loads (Robolectric's reports no load). */
    @Implements(WebView.class)
    public static class LoadingWebView extends ShadowWebView {
        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = UserWalk.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
        DetailSettings.DetailProp.putInt(Youku.context, DetailSettings.DetailProp.DETAIL_CURRENT_DANMU_STATE,
                DetailSettings.DetailProp.DETAIL_DANMU_STATE_OPEN); // the settings cache outlives a test
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static String get(String path) throws Exception {
        InputStream in = new URL("http://" + System.getProperty(ServerSetting.PROPERTY) + path).openStream();
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** Whether the server's answer at path holds text (not yet, while it can't be read). */
    static boolean served(String path, String text) {
        try {
            return get(path).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    private static void touch(View view, int action, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
    }

    /** From the launcher: the home feed's Paper Boats (v1001). */
    static DetailActivity playV1001() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        UserWalk.tapRow(home, "Paper Boats");
        UserWalk.idle(1000);
        DetailActivity detail = (DetailActivity) UserWalk.follow(home);
        MediaPlayerDelegate player = detail.getMediaPlayer();
        UserWalk.waitUntil(() -> player.isADShowing);
        // without a page load the pre-roll's network gives no feedback, and its timeout starts play
        for (int i = 0; i < 15 && !player.isPlaying() && !detail.isImageAdShowing(); i++) UserWalk.idle(1000);
        return detail;
    }

    /** Ends the pre-roll: Robolectric runs no page script, so the test closes the ad as the script does when its time runs out. */
    static void closePreRoll(DetailActivity detail) throws Exception {
        WebView page = UserWalk.find(UserWalk.find(detail.getWindow().getDecorView(), JallaTixAdProductPlacement.class), WebView.class);
        Object script = shadowOf(page).getJavascriptInterface("ad");
        Method close = script.getClass().getMethod("closeWindow");
        close.setAccessible(true);
        close.invoke(script);
        UserWalk.idle(1000);
    }

    /** The pre-roll shows the ad SDK's page, filled with the ad server's ad and image, over the player; play starts when it closes. */
    @Test
    @Config(shadows = LoadingWebView.class)
    public void thePreRollShowsTheAdServersAdAndPlayStartsWhenItCloses() throws Exception {
        DetailActivity detail = playV1001();
        MediaPlayerDelegate player = detail.getMediaPlayer();
        WebView page = UserWalk.find(UserWalk.find(detail.getWindow().getDecorView(), JallaTixAdProductPlacement.class), WebView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        String image = html.substring(html.indexOf("file://") + 7, html.indexOf('"', html.indexOf("file://")));
        assertTrue(!player.isPlaying() && page.isShown() && html.contains("\"adid\":\"pp1\""));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/stubserver/data/ad_placeholder.png")), Files.readAllBytes(Paths.get(image)));
        closePreRoll(detail);
        assertTrue(UserWalk.waitUntil(() -> player.isPlaying()));
        assertTrue(UserWalk.waitUntil(() -> served("/ad.api.3g.clips.example/track/hits?ie=pr1", "\"ev\":\"imp\"")));
    }

    /** With danmaku on, the video's comments fly over it at their times. */
    @Test
    @Config(shadows = LoadingWebView.class)
    public void danmakuShowsTheCommentsAtTheirTimes() throws Exception {
        DetailActivity detail = playV1001();
        closePreRoll(detail);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(detail.getWindow().getDecorView()).contains("Here come the boats!")));
    }

    /**
     * A tap shows the controls; the bar runs over the whole video, so a drag lands where it is dropped. A slide across
     * the picture previews its target with the line's share of the overlay, and plays from there.
     */
    @Test
    @Config(shadows = LoadingWebView.class)
    public void aDragOnTheSeekBarPlaysFromWhereItIsDropped() throws Exception {
        DetailActivity detail = playV1001();
        MediaPlayerDelegate player = detail.getMediaPlayer();
        closePreRoll(detail);
        View gestures = detail.findViewById(com.syravel.apps.R.id.pluginsmall_gesture_control_layout);
        touch(gestures, MotionEvent.ACTION_DOWN, 100);
        touch(gestures, MotionEvent.ACTION_UP, 100);
        SeekBar bar = (SeekBar) detail.findViewById(com.syravel.apps.R.id.sb_detail_play_progress);
        assertEquals(95000, bar.getMax());
        touch(bar, MotionEvent.ACTION_DOWN, bar.getPaddingLeft());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.41f);
        touch(bar, MotionEvent.ACTION_UP, bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.41f);
        UserWalk.idle(1500);
        // dropped at 41% (38.95 s of 95 s), then played on
        assertTrue(String.valueOf(bar.getProgress()), bar.getProgress() > 38000 && bar.getProgress() < 44000);
        assertTrue(player.getCurrentPosition() - bar.getProgress() < 2000);
        assertTrue(player.isPlaying());
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(detail.getWindow().getDecorView()).contains("Go, red boat!")));

        touch(gestures, MotionEvent.ACTION_DOWN, 40);
        touch(gestures, MotionEvent.ACTION_MOVE, 23); // past the touch slop; 5 s a pixel: back to the start
        UserWalk.idle(100);
        touch(gestures, MotionEvent.ACTION_MOVE, 28); // 25 s on
        UserWalk.idle(100);
        View overlay = detail.findViewById(com.syravel.apps.R.id.play_controller_center_time_layout);
        assertTrue(overlay.isShown() && overlay.getWidth() > 0);
        assertEquals(overlay.getWidth() * 25000 / 95000, detail.findViewById(com.syravel.apps.R.id.pos_line).getWidth());
        touch(gestures, MotionEvent.ACTION_UP, 28);
        UserWalk.idle(1000);
        assertTrue(String.valueOf(player.getCurrentPosition()), Math.abs(player.getCurrentPosition() - 26000) < 2000);
    }

    /** A pause shows the ad server's pause ad (PauseEventReportTest: the pause event's report). */
    @Test
    @Config(shadows = LoadingWebView.class)
    public void aPauseShowsThePauseAd() throws Exception {
        DetailActivity detail = playV1001();
        MediaPlayerDelegate player = detail.getMediaPlayer();
        closePreRoll(detail);
        UserWalk.click(detail.findViewById(com.syravel.apps.R.id.ib_detail_play_control));
        assertFalse(player.isPlaying());
        assertTrue(UserWalk.waitUntil(() -> served("/ad.api.3g.clips.example/track/hits?ie=pa1", "\"ev\":\"imp\"")));
    }

    @Test
    public void endInFullScreenOpensTheEndPageWhoseReplayPlaysAgainWithDanmakuOff() throws Exception {
        DetailSettings.DetailProp.putInt(Youku.context, DetailSettings.DetailProp.DETAIL_CURRENT_DANMU_STATE,
                DetailSettings.DetailProp.DETAIL_DANMU_STATE_CLOSE);
        DetailActivity detail = playV1001();
        MediaPlayerDelegate player = detail.getMediaPlayer();
        UserWalk.idle(3000);
        assertFalse(UserWalk.texts(detail.getWindow().getDecorView()).contains("Here come the boats!"));
        UserWalk.click(detail.findViewById(com.syravel.apps.R.id.ib_detail_play_full));
        player.seekTo(93000);
        for (int i = 0; i < 10 && !player.isComplete; i++) UserWalk.idle(1000);

        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(201, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
        Activity end = UserWalk.follow(detail);
        UserWalk.idle(1000);
        assertTrue(UserWalk.texts(end.getWindow().getDecorView()).contains("Paper Boats: Episode 2"));
        UserWalk.click(UserWalk.find(end.getWindow().getDecorView(), "重播"));
        shadowOf(detail).receiveResult(request, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
        for (int i = 0; i < 15 && !(player.isPlaying() && player.getCurrentPosition() < 5000); i++) UserWalk.idle(1000);
        assertTrue(player.isPlaying());
        assertEquals("v1001", player.nowVid);
    }

    @Test
    public void anHlsLiveItemPlaysWithItsLiveState() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TudouApi.goHLSPlay(home, "live001");
        YoukuBasePlayerActivity hls = (YoukuBasePlayerActivity) UserWalk.follow(home);
        MediaPlayerDelegate player = hls.getMediaPlayerDelegate();
        for (int i = 0; i < 15 && !player.isPlaying(); i++) UserWalk.idle(1000);
        assertTrue(player.isPlaying());
        assertEquals("Stand-in live", player.videoInfo.mLiveInfo.title);
        assertTrue(get("/statis.api.3g.example/statis/hits?path=/openapi-wireless/statis/live/vv/begin").contains("live001"));
    }
}
