package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadingFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.withAllHandlers();
        System.setProperty("app.server", "127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("app.server");
    }

    /** Signed in, the upload manager lists the user's clip in review and the videos that passed. */
    @Test
    public void listsTheVideosInReviewAndThoseThatPassed() throws Exception {
        assertTrue(UserWalk.signIn("alice@mail.example", "paper-boats"));

        // a clip sent as the upload page sends it
        Youku.savePreference(Youku.NO_WLAN_UPLOAD_FLG, true);
        File file = File.createTempFile("clip", ".mp4");
        Files.write(file.toPath(), new byte[3000]);
        UploadInfo info = new UploadInfo();
        info.setTitle("Harbour at dawn");
        info.setFilePath(file.getAbsolutePath());
        info.setTaskId("t1");
        info.setCreateTime(System.currentTimeMillis());
        info.setMd5(UploadInfo.getMd5(file));
        info.setSize(file.length());
        UploadProcessor.add(info);
        new UploadProcessor(info).start();
        waitUntil(() -> UploadDB.getItem("t1") == null || UploadDB.getItem("t1").getStatus() == UploadStatus.SUCCESS_STATUS);

        Robolectric.buildActivity(UploadManagerActivity.class).setup();
        final UploadingFragment fragment = UploadingFragment.sFragment;
        final List<String> rows = new ArrayList<String>();
        waitUntil(() -> {
            rows.clear();
            for (int i = 0; i < fragment.mUploadingList.getRefreshableView().getAdapter().getCount(); i++) {
                Object item = fragment.mUploadingList.getRefreshableView().getAdapter().getItem(i);
                if (item instanceof UploadInfo && ((UploadInfo) item).getUiType() >= 5) {
                    rows.add(((UploadInfo) item).getUiType() + " " + ((UploadInfo) item).getTitle());
                }
            }
            return !rows.isEmpty();
        });
        assertEquals("[6 Harbour at dawn, 5 Paper Boats, 5 Paper Boats: Episode 2, 5 Paper Boats: Episode 3, 5 Harbour Walk]",
                rows.toString());
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
