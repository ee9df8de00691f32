package com.youku.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;
import com.youku.service.YoukuService;
import com.youku.vo.Crash;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    private HttpServer server;
    private final List<String> seen = new ArrayList<String>();
    private volatile int status = 200;
    private volatile String body = "{\"status\":1,\"title\":\"found\",\"itemId\":42}";

    /** Stands for the platform server: records what reaches it and answers with status and body. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (seen) {
                seen.add(exchange.getRequestURI().toString() + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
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

    private static void await(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestReachesServerAndHandsParsedResultToCallback() throws Exception {
        Youku.COOKIE = "sid=7;";
        final AtomicReference<Crash> result = new AtomicReference<Crash>();
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent("http://api.3g.clips.example/v1/crash?lat=1", true), new DataCallBack<Crash>() {
                    @Override
                    public void onSuccess(Crash obj) {
                        result.set(obj);
                    }

                    @Override
                    public void onFailure(HttpIntent httpIntent, DegradableException e) {
                    }

                    @Override
                    public void onFailure(HttpIntent httpIntent, HttpRequestException e) {
                    }
                });
        await(result);

        assertEquals("found", result.get().title);
        assertEquals(42, result.get().itemId);
        synchronized (seen) {
            assertTrue(seen.toString(), seen.contains("/api.3g.clips.example/v1/crash?lat=1 cookie=sid=7;"));
        }
    }

    @Test
    public void errorStatusReachesCallbackWithStatusAndLastCachedBody() throws Exception {
        String url = "http://api.3g.clips.example/v1/selected/list?channel_id=3";
        final AtomicReference<String> first = new AtomicReference<String>();
        YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url),
                new IHttpRequest.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        first.set(response);
                    }

                    @Override
                    public void onFailure(String reason) {
                    }
                });
        await(first);

        status = 503;
        final AtomicReference<String> failure = new AtomicReference<String>();
        YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url),
                new DefaultRequestCallback<Crash>(new Crash()) {
                    @Override
                    public void success(Crash data) {
                        failure.set("success");
                    }

                    @Override
                    public void failed(int errorCode, String cache, Crash data) {
                        failure.set(errorCode + " " + cache);
                    }
                });
        await(failure);

        assertEquals("503 " + body, failure.get());

        final AtomicReference<String> plain = new AtomicReference<String>();
        YoukuService.getService(IHttpRequest.class, true).request(new HttpIntent(url), new IHttpRequestCallBack() {
            @Override
            public void doCallBack(IHttpRequest pParams, boolean pRet) {
                plain.set(pRet + " " + pParams.getRequestTag());
            }
        });
        await(plain);

        assertEquals("false " + url, plain.get());
    }

    @Test
    public void noServerReportsMinusOne() throws Exception {
        server.stop(0);
        final AtomicReference<String> failure = new AtomicReference<String>();
        YoukuService.getService(IHttpRequest.class, true).request(
                new HttpIntent("http://api.3g.clips.example/v1/channels"), new RequestHandlerAdapter() {
                    @Override
                    public void onFinish(int statusCode) {
                        failure.set("finish " + statusCode);
                    }
                });
        await(failure);

        assertEquals("finish -1", failure.get());
        synchronized (seen) {
            assertFalse(seen.toString(), seen.toString().contains("/v1/channels"));
        }
    }
}
