package com.eltevel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.eltevel.android.UserWalk;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UploadManagerActivity;
import com.eltevel.upload.UploadDB;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadStatus;
import com.syravel.apps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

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

    /** The upload manager's rows as "uiType title": 4 a task under 正在上传, 6 a video in review, 5 one that passed. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = UploadingFragment.sFragment.mUploadingList.getRefreshableView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof UploadInfo) {
                rows.add(((UploadInfo) item).getUiType() + " " + ((UploadInfo) item).getTitle());
            }
        }
        return rows;
    }

    /**
     * Signed in as Bob, from the start: 我的 → 上传管理 → 本地上传 of an mp4 (held back until it has a category), which runs
     * to the end and leaves 正在上传.
     */
    @Test
    public void aPickedVideoIsUploadedAndLeavesTheUploadingList() throws Exception {
        File file = File.createTempFile("street", ".mp4");
        Files.write(file.toPath(), new byte[5000]);
        // the host's media scanner: the video's size, length and a frame for its picture
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), 1500000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        assertTrue(UserWalk.signIn("bob@mail.example", "piano42"));
        Activity home = UserWalk.startToHome();
        // the host is on Wi-Fi, where uploads go without asking
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "我的"));
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "上传管理"));
        Activity manager = UserWalk.follow(home);

        UserWalk.click(UserWalk.find(manager.getWindow().getDecorView(), "本地上传"));
        Intent pick = shadowOf(manager).getNextStartedActivityForResult().intent;
        shadowOf(manager).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Activity upload = UserWalk.follow(manager);
        UserWalk.find(upload.findViewById(R.id.txt_uplaod_title_input), EditText.class).setText("Street at noon");
        ((EditText) upload.findViewById(R.id.txt_uplaod_tag_1)).setText("street");
        assertTrue(UserWalk.waitUntil(() -> ((Spinner) upload.findViewById(R.id.spn_uplaod_cbannel_input)).getCount() > 1));
        // with the title and no category yet, the tip names both
        UserWalk.click(upload.findViewById(R.id.txt_uplaod_button));
        assertTrue(UserWalk.waitUntil(() -> ShadowToast.showedToast("标题和分类不能为空")));
        ((Spinner) upload.findViewById(R.id.spn_uplaod_cbannel_input)).setSelection(1);
        UserWalk.click(upload.findViewById(R.id.cbx_agreement));
        UserWalk.click(upload.findViewById(R.id.txt_uplaod_button));
        assertTrue(UserWalk.waitUntil(() -> upload.isFinishing()));
        // the upload page closed itself: the manager under it comes to the front again
        new Instrumentation().callActivityOnPause(manager);
        new Instrumentation().callActivityOnResume(manager);
        assertTrue(UserWalk.waitUntil(() -> UploadDB.getAll().get(0).getStatus() == UploadStatus.SUCCESS_STATUS));
        UserWalk.idle(500); // the last broadcast of the task reaches the list
        assertFalse(rows().contains("4 Street at noon"));
        // the manager opened again lists it among the videos in review, no longer under 正在上传
        manager.onBackPressed();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "上传管理"));
        UserWalk.follow(home);
        assertTrue(UserWalk.waitUntil(() -> rows().contains("6 Street at noon")));
        assertFalse(rows().contains("4 Street at noon"));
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
