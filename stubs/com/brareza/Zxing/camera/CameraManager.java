/*
 * Stand-in for the scan screen's camera (com.brareza.Zxing.camera.CameraManager), a device that
 * can't be had here. Its "camera" is a picture file, camera.pgm in the app's files folder: a
 * binary greyscale PGM (P5) image, which is what a camera preview's luminance plane holds. Each
 * requested frame is that picture as it is at that moment; with no picture the camera doesn't open.
 */
package com.brareza.Zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CameraManager {
    public static final String PICTURE = "camera.pgm";

    private static CameraManager cameraManager;

    private final Context context;
    private boolean opened;
    private boolean previewing;

    /** One preview frame: width by height luminance bytes. */
    public static class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        cameraManager = new CameraManager(context.getApplicationContext());
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private File picture() {
        return new File(context.getFilesDir(), PICTURE);
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (!picture().isFile()) {
            throw new IOException("no camera picture at " + picture());
        }
        opened = true;
    }

    public void closeDriver() {
        opened = false;
        previewing = false;
    }

    public void startPreview() {
        previewing = opened;
    }

    public void stopPreview() {
        previewing = false;
    }

    /** The scan square on screen: 5/8 of the shorter side, centred across, a third down. */
    public Rect getpicRect() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
        int left = (dm.widthPixels - side) / 2;
        int top = (dm.heightPixels - side) / 3;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * Sends the next frame (a Frame, or null when the picture can't be read) as message to handler,
     * a preview frame's time (1/10 s) later.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (previewing) {
            handler.sendMessageDelayed(handler.obtainMessage(message, readFrame()), 100);
        }
    }

    private Frame readFrame() {
        try {
            InputStream in = new FileInputStream(picture());
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return parsePgm(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Frame parsePgm(byte[] file) {
        int[] header = new int[3];
        int pos = 2;
        if (file.length < 2 || file[0] != 'P' || file[1] != '5') {
            return null;
        }
        for (int i = 0; i < 3; i++) {
            while (pos < file.length && (Character.isWhitespace(file[pos]) || file[pos] == '#')) {
                if (file[pos] == '#') {
                    while (pos < file.length && file[pos] != '\n') {
                        pos++;
                    }
                }
                pos++;
            }
            int value = 0;
            while (pos < file.length && Character.isDigit(file[pos])) {
                value = value * 10 + (file[pos++] - '0');
            }
            header[i] = value;
        }
        pos++;
        int size = header[0] * header[1];
        if (header[2] != 255 || size == 0 || file.length - pos < size) {
            return null;
        }
        byte[] data = new byte[size];
        System.arraycopy(file, pos, data, 0, size);
        return new Frame(data, header[0], header[1]);
    }
}
