package com.eltevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevel.android.R;
import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;
import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.VideoInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private HttpServer server;
    private static final String STREAM = "http://a.play.api.3g.example/stream/v1001.mp4";

    /** Stands for the platform and play address servers: an album of two episodes, one related video. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body;
            if (path.endsWith("/v1/detail")) {
                body = "{\"error\":0,\"data\":{\"detail\":{\"title\":\"Paper Boats\",\"desc\":\"Two friends race paper boats\","
                        + "\"type\":\"album\",\"aid\":\"71\",\"cid\":1,\"completed\":2}}}";
            } else if (path.endsWith("/v4/album/videos")) {
                body = "{\"error\":0,\"data\":{\"title\":\"Paper Boats\",\"total\":2,\"items\":["
                        + "{\"vcode\":\"v1001\",\"title_new\":\"Episode 1\",\"seq\":1},"
                        + "{\"vcode\":\"v1002\",\"title_new\":\"Episode 2\",\"seq\":2}]}}";
            } else if (path.endsWith("/v1/detail/recommend")) {
                body = "{\"error\":0,\"data\":{\"total\":1,\"relatedlist\":[{\"title\":\"Kites\",\"videoid\":\"v2001\"}]}}";
            } else if (path.endsWith("/v1/detail/slider")) {
                body = "{\"error\":0,\"data\":{\"results\":[{\"slider_type\":\"summary\",\"name\":\"简介\"}]}}";
            } else if (path.endsWith("/v1/comments")) {
                String who = exchange.getRequestURI().getQuery().contains("vid=v1002") ? "B" : "A";
                body = "{\"error\":0,\"data\":{\"total\":1,\"comments\":[{\"userName\":\"" + who + "\",\"content\":\"first!\"}]}}";
            } else if (path.endsWith("/v1/comments/add")) {
                body = "{\"error\":0,\"data\":{\"content\":\"nice\"}}";
            } else if (path.endsWith("/common/v3/play")) {
                body = "{\"data\":{\"title\":\"Paper Boats\",\"duration\":95,\"weburl\":\"http://video.example/v\",\"url\":\"" + STREAM + "\"}}";
            } else {
                body = "{\"error\":0,\"data\":{}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(95000, 0));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static List<View> views(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static <T> T find(View root, Class<T> type) {
        for (View v : views(root, new ArrayList<View>())) {
            if (type.isInstance(v)) return type.cast(v);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void opensTheVideosDetailAndPlaysIt() throws Exception {
        Intent intent = new Intent(Youku.context, DetailActivity.class);
        intent.putExtra("video_id", "v1001");
        intent.putExtra("type", Youku.Type.VIDEOID);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity activity = controller.get();
        View panel = activity.findViewById(R.id.detail_content_panel);
        MediaPlayerDelegate player = activity.getMediaPlayer();
        for (int i = 0; i < 600 && !(texts(panel, new ArrayList<String>()).containsAll(
                java.util.Arrays.asList("Kites", "A: first!", "Episode 2")) && player.isPlaying()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = texts(panel, new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains("Paper Boats"));
        assertTrue(shown.toString(), shown.contains("Two friends race paper boats"));
        assertTrue(shown.toString(), shown.contains("Episode 2"));
        assertTrue(shown.toString(), shown.contains("Kites"));
        assertTrue(shown.toString(), shown.contains("A: first!"));
        assertTrue(player.isPlaying());
        assertEquals("v1001", player.videoInfo.getVid());

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // a comment sent from the comment page shows in the page's comment list, which counts it
        UserWalk.idle(1100);
        UserWalk.click(((ViewGroup) activity.findViewById(R.id.mVideoCommentsContainer)).getChildAt(0));
        ViewGroup sub = (ViewGroup) activity.findViewById(R.id.detail_sub_panel);
        assertEquals(View.VISIBLE, sub.getVisibility());
        EditText input = find(sub, EditText.class);
        input.setText("nice");
        for (View v : views(sub, new ArrayList<View>())) {
            if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) v.performClick();
        }
        for (int i = 0; i < 300 && !texts(panel, new ArrayList<String>()).contains("我: nice"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(texts(panel, new ArrayList<String>()).containsAll(java.util.Arrays.asList("我: nice", "评论 (2)")));

        player.seekTo(42000);
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        VideoInfo played = SQLiteManagerTudou.getVideoInfoUseID("v1001");
        assertEquals("Paper Boats", played.title);
        assertEquals(42, played.playTime);
    }

    /** The page of the video, once its parts have come. */
    private static DetailActivity open() throws Exception {
        Intent intent = new Intent(Youku.context, DetailActivity.class);
        intent.putExtra("video_id", "v1001");
        intent.putExtra("type", Youku.Type.VIDEOID);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        final View panel = activity.findViewById(R.id.detail_content_panel);
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "Kites") != null && UserWalk.find(panel, "Episode 2") != null
                && UserWalk.find(panel, "A: first!") != null && activity.getMediaPlayer().isPlaying()));
        return activity;
    }

    @Test
    public void sliderOpensItsSubPageAndClosingHidesIt() throws Exception {
        DetailActivity activity = open();
        View sub = activity.findViewById(R.id.detail_sub_panel);
        assertEquals(View.GONE, sub.getVisibility());
        UserWalk.click(UserWalk.find(activity.findViewById(R.id.detail_content_panel), "简介"));
        assertTrue(UserWalk.texts(sub).contains("Two friends race paper boats"));
        UserWalk.click(UserWalk.find(sub, "关闭"));
        assertEquals(View.GONE, sub.getVisibility());
    }

    @Test
    public void favouriteMarksTheBar() throws Exception {
        DetailActivity activity = open();
        View panel = activity.findViewById(R.id.detail_content_panel);
        UserWalk.click(UserWalk.find(panel, "收藏"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "已收藏") != null));
    }

    @Test
    public void subscribeKeepsTheAlbum() throws Exception {
        DetailActivity activity = open();
        View panel = activity.findViewById(R.id.detail_content_panel);
        UserWalk.click(UserWalk.find(panel, "订阅"));
        assertTrue(UserWalk.waitUntil(() -> UserWalk.find(panel, "已订阅") != null));
        assertEquals(71, com.youku.data.SQLiteManagerTudou.getAttentionList().data.subs.get(0).id);
    }

    @Test
    public void episodeAndRelatedVideoPlayInThePageWithTheirComments() throws Exception {
        final DetailActivity activity = open();
        final View panel = activity.findViewById(R.id.detail_content_panel);
        UserWalk.click(UserWalk.find(panel, "Episode 2"));
        assertTrue(UserWalk.waitUntil(() -> "v1002".equals(activity.getCurrentVid()) && UserWalk.find(panel, "B: first!") != null));
        UserWalk.click(UserWalk.find(panel, "Kites"));
        assertTrue(UserWalk.waitUntil(() -> "v2001".equals(activity.getCurrentVid())));
    }

    @Test
    public void shareOpensTheShareDialog() throws Exception {
        DetailActivity activity = open();
        UserWalk.click(UserWalk.find(activity.findViewById(R.id.detail_content_panel), "分享"));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof BindActivity);
    }
}
