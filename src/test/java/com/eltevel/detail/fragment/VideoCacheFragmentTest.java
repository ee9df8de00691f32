package com.eltevel.detail.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.service.download.DownloadManager;
import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;
import com.youku.vo.NewVideoDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheFragmentTest {

    private HttpServer server;
    private final java.util.List<String> asked = new java.util.ArrayList<String>();

    /** Stands for the platform API: the album's two episodes. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (asked) {
                asked.add(exchange.getRequestURI().toString());
            }
            String body = exchange.getRequestURI().getPath().endsWith("/v4/album/videos")
                    ? "{\"error\":0,\"data\":{\"title\":\"Paper Boats\",\"total\":2,\"items\":["
                            + "{\"vcode\":\"v1001\",\"title_new\":\"Episode 1\",\"seq\":1},"
                            + "{\"vcode\":\"v1002\",\"title_new\":\"Episode 2\",\"seq\":2}]}}"
                    : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop(0);
    }

    private static TextView line(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = line(((ViewGroup) v).getChildAt(i), prefix);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void listsTheAlbumsEpisodesAndATapStartsCachingOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCacheFragment fragment = new VideoCacheFragment();
        Bundle args = new Bundle();
        args.putSerializable("bundle.videodetail", JSON.parseObject(
                "{\"detail\":{\"title\":\"Paper Boats\",\"type\":\"album\",\"aid\":\"a1\",\"episode_total\":2}}",
                NewVideoDetail.class));
        args.putString("bundle.current.vid", "v1001");
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 300 && line(fragment.getView(), "Episode 2") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(line(fragment.getView(), "Episode 1").getText().toString().endsWith("▶"));

        line(fragment.getView(), "Episode 2").performClick();
        String started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (android.content.Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                if ("v1002".equals(sent.getStringExtra(DownloadManager.BROAD_CAST_RECEIVER_KEY))) started = sent.getAction();
            }
        }
        // the download of episode 2 was created (ready, or failed for want of its stream data)
        assertTrue(String.valueOf(started), started != null && started.startsWith("com.eltevel.service.download.ACTION_CREATE_DOWNLOAD_ONE"));
        assertTrue(line(fragment.getView(), "Episode 1") != null);
    }
}
