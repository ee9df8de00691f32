package com.brareza.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brareza.Zxing.camera.CameraManager;
import com.eltevel.ui.activity.DetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syravel.apps.R;
import com.youku.config.ServerSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CaptureFragmentTest {

    /** Puts a picture in front of the stand-in camera: white, with the QR code of text unless null. */
    private static void showCamera(String text) throws Exception {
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

    /** Opens the scan screen and creates its preview surface, as the host does. */
    private static CaptureFragment scan() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        CaptureFragment fragment = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.middle);
        SurfaceView preview = (SurfaceView) fragment.getView().findViewById(R.id.preview_view);
        fragment.surfaceCreated(preview.getHolder());
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return fragment;
    }

    @Test
    public void pictureWithoutCodeSaysNothingWasScanned() throws Exception {
        showCamera(null);
        CaptureFragment fragment = scan();
        assertTrue(fragment.dialog.isShowing());
        TextView message = (TextView) fragment.dialog.findViewById(com.youku.gamecenter.R.id.content);
        assertEquals("抱歉，没有扫到相关二维码信息", message.getText().toString());
    }

    @Test
    public void codeNamingAVideoOpensItsDetailPage() throws Exception {
        StubServer server = StubServer.withAllHandlers();
        System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.start(0));
        try {
            showCamera("http://video.example/v/v1001");
            CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
            CaptureFragment fragment = (CaptureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.middle);
            fragment.surfaceCreated(((SurfaceView) fragment.getView().findViewById(R.id.preview_view)).getHolder());
            Intent detail = null;
            for (int i = 0; i < 1000 && detail == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                detail = shadowOf(activity).getNextStartedActivity();
                Thread.sleep(10);
            }
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("v1001", detail.getStringExtra("video_id"));
            assertFalse(fragment.dialog.isShowing());
        } finally {
            server.stop();
            System.clearProperty(ServerSetting.PROPERTY);
        }
    }
}
