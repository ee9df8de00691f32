package com.eltevel.service.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.eltevel.android.Youku;
import com.youku.config.ServerSetting;
import com.youku.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static final int SEG = 64 * 1024;
    private final byte[] video = new byte[2 * SEG];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** A storage card, and a server that sends the two segments slowly, from the asked range on. */
    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.clearProperty(ServerSetting.PROPERTY);
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seg/", exchange -> {
            int seg = Integer.parseInt(exchange.getRequestURI().getPath().substring(5)) - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(seg + ":" + range);
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.sendResponseHeaders(range == null ? 200 : 206, SEG - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < SEG; i += 4096) {
                    out.write(video, seg * SEG + i, Math.min(4096, SEG - i));
                    out.flush();
                    Thread.sleep(15);
                }
            } catch (Exception e) {
                // the client stopped reading
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // the manager is one for the process: leave no task of these tests behind
        DownloadManager manager = DownloadManager.getInstance();
        for (String id : new String[] { "v1", "v2", "v1001" }) {
            manager.deleteDownloading(id);
            DownloadInfo info = manager.getDownloadInfo(id);
            if (info != null) {
                manager.deleteDownloadedfile(info);
            }
        }
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pausingStopsTheBytesAndResumingContinuesWhereTheyStopped() throws Exception {
        // as the detail page does before caching
        assertTrue(Util.hasInternet());
        DownloadManager manager = DownloadManager.getInstance();
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = "v1";
        info.title = "video";
        info.format = 1;
        info.segCount = 2;
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/seg/";
        info.segsUrl = new String[] { base + "1", base + "2" };
        info.segsSize = new long[] { SEG, SEG };
        info.segsSeconds = new int[] { 10, 10 };
        info.size = 2 * SEG;
        info.savePath = manager.getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + "v1/";
        manager.addTask(info, null);
        manager.startNewTask();
        File first = new File(info.savePath + "1.mp4");
        await(() -> first.length() > 8192);

        manager.pauseDownload("v1");
        assertEquals(DownloadInfo.STATE_PAUSE, info.getState());
        long stoppedAt = first.length();
        Thread.sleep(300);
        assertEquals(stoppedAt, first.length());

        manager.startDownload("v1");
        await(() -> manager.isDownloadFinished("v1"));
        assertTrue(ranges.contains("0:bytes=" + stoppedAt + "-"));
        byte[] got = new byte[2 * SEG];
        System.arraycopy(Files.readAllBytes(first.toPath()), 0, got, 0, SEG);
        System.arraycopy(Files.readAllBytes(new File(info.savePath + "2.mp4").toPath()), 0, got, SEG, SEG);
        assertArrayEquals(video, got);
        assertEquals(100, info.getProgress(), 0);
        // the finished task is found again on storage (its info file is written before the play list)
        await(() -> new File(info.savePath + "youku.m3u8").exists());
        assertEquals(DownloadInfo.STATE_FINISH,
                DownloadInfo.jsonToDownloadInfo(new String(Files.readAllBytes(new File(info.savePath + "info").toPath()))).getState());
    }

    @Test
    public void aDeletedTaskLeavesNoFolderAndNoEntry() {
        DownloadManager manager = DownloadManager.getInstance();
        DownloadInfo info = new DownloadInfo();
        info.taskId = info.videoid = "v2";
        info.savePath = manager.getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + "v2/";
        manager.addTask(info, null);
        assertTrue(new File(info.savePath + "info").exists());

        manager.deleteDownloading("v2");
        assertTrue(!new File(info.savePath).exists());
        assertTrue(!manager.existsDownloadInfo("v2"));
    }

    @Test
    public void aVideoCachedFromTheDetailPageEndsUpOnStorage() throws Exception {
        StubServer stub = StubServer.withAllHandlers();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + stub.start(0));
        try {
            assertTrue(Util.hasInternet());
            final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
            DownloadManager manager = DownloadManager.getInstance();
            manager.startCache("v1001", "101", null, Youku.FromType.Youku, manager.getVideoDownloadFormat(), null, null,
                    new DownloadListener() {
                        public void onDownloadStateChanged(DownloadInfo downloadInfo) {
                            states.add(downloadInfo.getState());
                        }

                        public <K> void onDownloadProgress(K k, long loaded, long total) {
                        }
                    });
            await(() -> manager.isDownloadFinished("v1001"));
            DownloadInfo info = manager.getDownloadInfo("v1001");
            assertEquals("Paper Boats", info.showname);
            assertEquals(2, info.segCount);
            for (int i = 0; i < info.segCount; i++) {
                File segment = new File(info.savePath + (i + 1) + "." + DownloadInfo.FORMAT_POSTFIX[info.format]);
                assertEquals(info.segsSize[i], segment.length());
            }
            await(() -> new File(info.savePath + "youku.m3u8").exists()); // written once the last segment is in
            assertTrue(states.toString(), states.contains(DownloadInfo.STATE_DOWNLOADING)); // the caller's listener heard the task start
        } finally {
            stub.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
