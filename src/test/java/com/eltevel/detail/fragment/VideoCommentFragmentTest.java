package com.eltevel.detail.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.detail.widget.OnSendCommentComplete;
import com.sun.net.httpserver.HttpServer;
import com.youku.config.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCommentFragmentTest {

    private HttpServer server;
    private final List<String> posted = new ArrayList<String>();
    private final List<String> sent = new ArrayList<String>();

    /** Stands for the comment service: one stored comment, and an add that echoes the comment. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body;
            if (exchange.getRequestURI().getPath().endsWith("/v1/comments/add")) {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int c; (c = in.read()) >= 0;) b.write(c);
                synchronized (posted) {
                    posted.add(b.toString("UTF-8"));
                }
                body = "{\"error\":0,\"data\":{\"content\":\"nice\"}}";
            } else {
                body = "{\"error\":0,\"data\":{\"total\":1,\"comments\":[{\"userName\":\"A\",\"content\":\"first!\"}]}}";
            }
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

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private void idleUntil(View root, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !texts(root, new ArrayList<String>()).contains(text); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheCommentsRefusesAnEmptyOneAndShowsASentOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCommentFragment fragment = new VideoCommentFragment();
        Bundle args = new Bundle();
        args.putString("bundle.code", "v1001");
        fragment.setArguments(args);
        fragment.mOnSendCommentComplete = new OnSendCommentComplete() {
            @Override
            public void onSendCommentComplete(boolean hasNewScore, String content) {
                sent.add(content);
            }
        };
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        idleUntil(root, "A: first!");
        assertTrue(texts(root, new ArrayList<String>()).contains("A: first!"));

        fragment.sendComment("   ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.isEmpty());

        fragment.sendComment("nice");
        idleUntil(root, "游客: nice");
        assertEquals(1, posted.size());
        assertTrue(posted.get(0), posted.get(0).contains("vid=v1001") && posted.get(0).contains("content=nice"));
        List<String> shown = texts(root, new ArrayList<String>());
        assertTrue(shown.toString(), shown.indexOf("游客: nice") < shown.indexOf("A: first!"));
        assertEquals("nice", sent.get(0));
    }
}
