package com.youku.player.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;
import com.youku.player.apiservice.IVideoHistoryInfo;
import com.youku.player.goplay.GoplayException;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerDelegateTest {

    private HttpServer server;
    private final List<String> asked = new ArrayList<String>();
    private final List<String> events = new ArrayList<String>();
    private final List<VideoUrlInfo> history = new ArrayList<VideoUrlInfo>();
    private String streamUrl;

    /** Stands for the play address service: v1 plays from a stream, anything else has no right. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            synchronized (asked) {
                asked.add(uri);
            }
            String body = uri.contains("vid=v1&")  || uri.endsWith("vid=v1")
                    ? "{\"data\":{\"title\":\"Paper Boats\",\"duration\":95,\"url\":\"" + streamUrl + "\"}}"
                    : "{\"error\":{\"code\":-202,\"note\":\"no right\"}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
        streamUrl = "http://a.play.api.3g.example/stream/v1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(streamUrl), new ShadowMediaPlayer.MediaInfo(95000, 0));
        MediaPlayerDelegate.setIVideoHistoryInfo(new IVideoHistoryInfo() {
            @Override
            public void addReleaseHistory(VideoUrlInfo info) {
                history.add(info);
            }

            @Override
            public void addIntervalHistory(VideoUrlInfo info) {
            }

            @Override
            public VideoHistoryInfo getVideoHistoryInfo(String videoId) {
                VideoHistoryInfo h = new VideoHistoryInfo();
                h.playTime = 30;
                return h;
            }
        });
    }

    @After
    public void tearDown() {
        MediaPlayerDelegate.setIVideoHistoryInfo(null);
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private MediaPlayerDelegate delegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaPlayerDelegate delegate = new MediaPlayerDelegate(activity);
        delegate.pluginManager.addPlugin(new PluginOverlay(activity) {
            @Override
            public void onVideoInfoGetted() {
                events.add("info");
            }

            @Override
            public void OnPreparedListener() {
                events.add("prepared");
            }

            @Override
            public void onRealVideoStart() {
                events.add("start");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onPlayNoRightVideo(GoplayException e) {
                events.add("noright " + e.getErrorCode() + " " + e.getErrorInfo());
            }
        });
        return delegate;
    }

    private boolean askedFor(String prefix) {
        synchronized (asked) {
            for (String uri : asked) {
                if (uri.startsWith(prefix)) return true;
            }
        }
        return false;
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsFromTheHistoryPointPausesResumesAndRecordsHistoryOnRelease() throws Exception {
        MediaPlayerDelegate delegate = delegate();
        delegate.playVideo(new PlayVideoInfo.Builder("v1").build());
        await("start");

        assertTrue(askedFor("/a.play.api.3g.example/common/v3/play?vid=v1"));
        // the pre-roll slot has no ad here, so play goes straight on
        assertTrue(askedFor("/ad.api.3g.clips.example/adv/native?p=7"));
        assertEquals("Paper Boats", delegate.videoInfo.getTitle());
        assertEquals(95000, delegate.videoInfo.getDurationMills());
        assertTrue(delegate.isPlaying());
        assertEquals(30000, delegate.getCurrentPosition());

        delegate.pause();
        assertFalse(delegate.isPlaying());
        assertTrue(delegate.isPause);
        delegate.start();
        assertTrue(delegate.isPlaying());

        for (int i = 0; i < 300 && !askedFor("/statis.api.3g.example/openapi-wireless/statis/vv/begin"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(askedFor("/statis.api.3g.example/openapi-wireless/statis/vv/begin"));

        delegate.release();
        assertEquals(1, history.size());
        assertEquals("v1", history.get(0).getVid());
        assertEquals(30000, history.get(0).getProgress());
        assertTrue(events.containsAll(java.util.Arrays.asList("info", "prepared", "start", "pause")));
    }

    @Test
    public void aRefusedPlayAddressReachesThePluginsWithTheServersCode() throws Exception {
        MediaPlayerDelegate delegate = delegate();
        delegate.playVideo(new PlayVideoInfo.Builder("v9").build());
        await("noright -202 no right");
        assertTrue(events.contains("noright -202 no right"));
        assertFalse(delegate.isPlaying());
    }

    @Test
    public void aLocalFilePlaysWithoutAskingTheServer() throws Exception {
        String file = "/sdcard/youku/offlinedata/v2/1.3gp";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerDelegate delegate = delegate();
        delegate.playVideo(new PlayVideoInfo.Builder("v2").setPlayType(com.youku.player.base.PlayType.LOCAL_DOWNLOAD)
                .setUrl(file).setTitle("Cached").build());
        await("start");
        for (String uri : asked) {
            assertFalse(uri, uri.contains("/common/v3/play"));
        }
        assertNotNull(delegate.videoInfo);
        assertEquals("local", delegate.videoInfo.getPlayType());
        assertTrue(delegate.isPlaying());
    }

    @Test
    public void aLocalFileChosenWhileAnOnlineAddressIsAskedForKeepsPlaying() throws Exception {
        String file = "/sdcard/youku/offlinedata/v2/1.3gp";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayerDelegate delegate = delegate();
        delegate.playVideo(new PlayVideoInfo.Builder("v1").build());
        delegate.playVideo(new PlayVideoInfo.Builder("v2").setPlayType(com.youku.player.base.PlayType.LOCAL_DOWNLOAD)
                .setUrl(file).setTitle("Cached").build());
        for (int i = 0; i < 300 && !askedFor("/ad.api.3g.clips.example/adv/native?p=7"); i++) Thread.sleep(10);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(events.contains("info"));
        assertEquals("v2", delegate.videoInfo.getVid());
    }
}
