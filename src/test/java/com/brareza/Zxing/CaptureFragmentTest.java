package com.brareza.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceView;
import android.widget.ListView;

import com.brareza.Zxing.camera.CameraManager;
import com.eltevel.android.UserWalk;
import com.eltevel.ui.activity.DetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syravel.apps.R;
import com.youku.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentTest {

    /** Puts a picture in front of the stand-in camera: white, with the QR code of text unless null. */
    public static void showCamera(String text) throws Exception {
        int size = 240;
        BitMatrix matrix = text == null ? new BitMatrix(size) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] header = ("P5\n" + size + " " + size + "\n255\n").getBytes("US-ASCII");
        byte[] pixels = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), CameraManager.PICTURE));
        out.write(header);
        out.write(pixels);
        out.close();
    }

    /** From the start: 发现 → 扫一扫 opens the scan screen; the host creates its preview surface. */
    public static CaptureActivity scan() throws Exception {
        // the tabs' debounce keeps its last times in a static, which outlives a test's clock
        Util.TimeMap.clear();
        Activity home = UserWalk.startToHome();
        UserWalk.click(UserWalk.find(home.getWindow().getDecorView(), "发现"));
        ListView list = (ListView) home.findViewById(R.id.discovery_list);
        for (int i = 0; i < list.getCount(); i++) {
            if ("扫一扫".equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        CaptureActivity activity = (CaptureActivity) UserWalk.follow(home);
        CaptureFragment fragment = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.middle);
        fragment.surfaceCreated(((SurfaceView) fragment.getView().findViewById(R.id.preview_view)).getHolder());
        return activity;
    }

    /** A frame with no code is followed by the next frame; a code naming a video opens its detail page. */
    @Test
    public void scansFrameAfterFrameUntilACodeOpensItsVideo() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            showCamera(null);
            CaptureActivity activity = scan();
            UserWalk.idle(1000);
            CaptureFragment fragment = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.middle);
            assertFalse(fragment.dialog.isShowing());
            assertNull(shadowOf(activity).getNextStartedActivity());

            showCamera("http://video.example/v/v1001");
            Intent detail = null;
            for (int i = 0; i < 100 && detail == null; i++) {
                UserWalk.idle(100);
                detail = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("v1001", detail.getStringExtra("video_id"));
            assertFalse(fragment.dialog.isShowing());
        } finally {
            server.stop();
        }
    }

    /** Waits for the error dialog and says whether it came. */
    private static boolean errorShown(CaptureFragment fragment) throws Exception {
        for (int i = 0; i < 100 && !fragment.dialog.isShowing(); i++) {
            UserWalk.idle(100);
        }
        return fragment.dialog.isShowing();
    }

    /** A code scanned offline, or a sign-in code the server refuses, says so; closing that scans on. */
    @Test
    public void unusableCodeShowsWhyAndScanningGoesOnOnceClosed() throws Exception {
        StubServer server = UserWalk.startServer();
        try {
            showCamera(null);
            CaptureActivity activity = scan();
            CaptureFragment fragment = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.middle);
            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            showCamera("login:tv1");
            assertTrue(errorShown(fragment));
            assertTrue(UserWalk.texts(fragment.dialog.getWindow().getDecorView()).contains(activity.getString(R.string.request_error_no_net)));

            // back online, the refused sign-in code
            shadowOf(connectivity).setActiveNetworkInfo(network);
            UserWalk.click(UserWalk.find(fragment.dialog.getWindow().getDecorView(), "确定"));
            assertFalse(fragment.dialog.isShowing());
            assertTrue(errorShown(fragment));
            assertTrue(UserWalk.texts(fragment.dialog.getWindow().getDecorView()).contains("抱歉，登录失败"));

            showCamera("http://video.example/v/v1001");
            UserWalk.click(UserWalk.find(fragment.dialog.getWindow().getDecorView(), "确定"));
            Intent detail = null;
            for (int i = 0; i < 100 && detail == null; i++) {
                UserWalk.idle(100);
                detail = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals("v1001", detail.getStringExtra("video_id"));
        } finally {
            server.stop();
        }
    }
}
