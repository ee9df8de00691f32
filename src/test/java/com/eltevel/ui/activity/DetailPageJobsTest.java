package com.eltevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brareza.Zxing.CaptureFragmentTest;
import com.eltevel.android.R;
import com.eltevel.android.UserWalk;
import com.eltevel.detail.widget.VideoRecommendBar;
import com.youku.config.ServerSetting;
import com.youku.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The detail page's jobs from the launcher against the stand-in server: the feed's Paper Boats is v1001 of album 101. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = UserWalk.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95000, 0));
        Util.TimeMap.clear(); // the taps' debounce outlives a test's clock
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /** Waits up to 20 s (a pre-roll's timeout comes first), running the main looper. */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) UserWalk.idle(1000);
        return condition.getAsBoolean();
    }

    /** From the home feed: Paper Boats, once it plays. */
    private static DetailActivity openPaperBoats(Activity home) throws Exception {
        UserWalk.tapRow(home, "Paper Boats");
        final DetailActivity detail = (DetailActivity) UserWalk.follow(home);
        assertTrue(until(() -> detail.getMediaPlayer().isPlaying()));
        return detail;
    }

    private static DetailActivity openPaperBoats() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        return openPaperBoats(home);
    }

    /** From the start, a scanned player's code that shows Paper Boats at its 50th second. */
    private static DetailActivity scannedAt50() throws Exception {
        CaptureFragmentTest.showCamera("http://video.example/v/v1001?point=50");
        Activity scan = CaptureFragmentTest.scan();
        assertTrue(UserWalk.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null));
        final DetailActivity detail = (DetailActivity) UserWalk.follow(scan);
        assertTrue(until(() -> detail.getMediaPlayer().isPlaying() && detail.getMediaPlayer().getCurrentPosition() >= 50000));
        return detail;
    }

    private static View panel(DetailActivity detail) {
        return detail.findViewById(R.id.detail_content_panel);
    }

    private static View sub(DetailActivity detail) {
        return detail.findViewById(R.id.detail_sub_panel);
    }

    /** The page was entered at a point; the highlight plays from its own beginning. */
    @Test
    public void aHighlightPlaysItsVideo() throws Exception {
        final DetailActivity detail = scannedAt50();
        UserWalk.click(UserWalk.find(panel(detail), "精彩看点"));
        UserWalk.click(UserWalk.find(sub(detail), "Harbour Walk"));
        assertTrue(until(() -> "v3002".equals(detail.getCurrentVid()) && detail.getMediaPlayer().isPlaying()
                && UserWalk.find(panel(detail), "A morning walk around an old fishing harbour.") != null));
        assertTrue(detail.getMediaPlayer().getCurrentPosition() < 5000);
    }

    /** The page was entered at a point; the related album plays its first episode from its beginning. */
    @Test
    public void aRelatedAlbumOpens() throws Exception {
        final DetailActivity detail = scannedAt50();
        ViewGroup related = UserWalk.find(panel(detail), VideoRecommendBar.class);
        View album = null; // the related albums come after the related videos
        for (int i = 0; i < related.getChildCount(); i++) {
            View line = related.getChildAt(i);
            album = line instanceof TextView && "Street Piano".equals(((TextView) line).getText().toString()) ? line : album;
        }
        UserWalk.click(album);
        assertTrue(until(() -> UserWalk.find(panel(detail), "Live sessions on public pianos.") != null
                && "v2001".equals(detail.getMediaPlayer().nowVid) && detail.getMediaPlayer().isPlaying()));
        assertTrue(detail.getMediaPlayer().getCurrentPosition() < 5000);
    }

    /** A user's vote counts once: a second choice replaces the first; the page opened again shows the tally. */
    @Test
    public void aVoteIsCountedOncePerUser() throws Exception {
        DetailActivity detail = openPaperBoats();
        final View sub = sub(detail);
        UserWalk.click(UserWalk.find(panel(detail), "投票"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(sub).contains(" - Red  0票")));
        UserWalk.click(UserWalk.find(sub, " - Red  0票"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(sub).contains(" - Red  1票")));
        UserWalk.click(UserWalk.find(sub, " - Blue  0票"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(sub).containsAll(java.util.Arrays.asList(" - Red  0票", " - Blue  1票"))));
        UserWalk.click(UserWalk.find(sub, "关闭"));
        UserWalk.idle(1000);
        UserWalk.click(UserWalk.find(panel(detail), "投票"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(sub).contains(" - Blue  1票")));
    }

    /** Bob keeps Paper Boats as a favourite; a comment sent on the page is counted when it opens again. */
    @Test
    public void theCountsLineShowsTheCommentAndFavouriteTotals() throws Exception {
        Activity home = UserWalk.startToHome();
        UserWalk.idle(3000);
        DetailActivity detail = openPaperBoats(home);
        final View panel = panel(detail);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(panel).contains("顶 0  踩 0  评论 0  收藏 1")));
        UserWalk.click(UserWalk.find(panel, "评论"));
        UserWalk.find(sub(detail), EditText.class).setText("nice");
        UserWalk.click(UserWalk.find(sub(detail), "发送"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(panel).contains("评论 (1)")));
        UserWalk.click(UserWalk.find(sub(detail), "关闭"));
        UserWalk.click(detail.findViewById(R.id.detail_btn_back));
        assertTrue(detail.isFinishing());

        final DetailActivity again = openPaperBoats(home);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.texts(panel(again)).contains("顶 0  踩 0  评论 1  收藏 1")));
        assertEquals("v1001", again.getCurrentVid());
    }
}
