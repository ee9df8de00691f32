package com.eltevel.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;
import com.youku.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UploadProcessorTest {

    private static final int SLICE = 1000;
    private final Map<Integer, byte[]> slices = new TreeMap<Integer, byte[]>();
    private HttpServer server;
    private String base;

    /** The upload server's three calls: which slices it has, one slice, and the final check. */
    @Before
    public void setUp() throws Exception {
        System.clearProperty(ServerSetting.PROPERTY);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/prog", exchange -> {
            long size = Long.parseLong(query(exchange.getRequestURI().getQuery(), "fs"));
            int count = (int) ((size + SLICE - 1) / SLICE);
            StringBuilder flags = new StringBuilder();
            for (int i = 0; i < count; i++) {
                flags.append(slices.containsKey(i) ? '1' : '0');
            }
            answer(exchange, "{\"result\":\"ok\",\"content\":\"" + SLICE + "," + count + "," + flags + "\"}");
        });
        server.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            synchronized (slices) {
                slices.put(Integer.parseInt(query(exchange.getRequestURI().getQuery(), "bid")), body.toByteArray());
            }
            answer(exchange, "{\"result\":\"ok\"}");
        });
        server.createContext("/finup", exchange -> answer(exchange, "{\"result\":" + (slices.size() == 3) + "}"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String query(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private UploadInfo task(String id, File file) throws Exception {
        UploadInfo info = new UploadInfo();
        info.setTaskId(id);
        info.setTitle("clip " + id);
        info.setFilePath(file.getAbsolutePath());
        info.setSize(file.length());
        info.setMd5(UploadInfo.getMd5(file));
        info.setCreateTime(System.currentTimeMillis());
        return info;
    }

    @Test
    public void aTaskIsStoredReadBackChangedAndDeleted() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        UploadInfo info = task("t1", file);
        assertTrue(UploadProcessor.add(info));
        assertTrue(!UploadProcessor.add(info));

        UploadInfo stored = UploadDB.getItem("t1");
        assertEquals("clip t1", stored.getTitle());
        assertEquals(info.getMd5(), stored.getMd5());
        assertEquals(UploadStatus.NEW, stored.getStatus());

        stored.setStatus(UploadStatus.PAUSE);
        UploadDB.update(stored);
        assertEquals(UploadStatus.PAUSE, UploadProcessor.getTasks().get(0).getStatus());
        UploadDB.delete("t1");
        assertNull(UploadDB.getItem("t1"));
    }

    @Test
    public void aStartedTaskReachesTheServerInSlices() throws Exception {
        // as the upload screen does: online, and uploads allowed without WLAN
        assertTrue(Util.hasInternet());
        Youku.savePreference(Youku.NO_WLAN_UPLOAD_FLG, true);
        File file = File.createTempFile("clip", ".mp4");
        byte[] bytes = new byte[2500];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        UploadInfo info = task("t2", file);
        // the server's addresses for this upload, as its first answer gave them
        info.setUrl(base + "/upload");
        info.setProgurlV4(base + "/prog");
        info.setFinupurlV4(base + "/finup");
        info.setTokenV4("token");
        info.setItemidV4("item");
        UploadProcessor.add(info);

        new UploadProcessor(info).start();
        long deadline = System.currentTimeMillis() + 15000;
        while (UploadDB.getItem("t2").getStatus() != UploadStatus.SUCCESS_STATUS && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertEquals(UploadStatus.SUCCESS_STATUS, UploadDB.getItem("t2").getStatus());
        assertEquals(3, slices.size());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] slice : slices.values()) {
            joined.write(slice);
        }
        assertArrayEquals(bytes, joined.toByteArray());
        assertNull(UploadProcessor.getUploadingTask());
    }
}
