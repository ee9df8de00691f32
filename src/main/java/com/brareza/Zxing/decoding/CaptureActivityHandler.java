package com.brareza.Zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brareza.Zxing.CaptureFragment;
import com.brareza.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The scan screen's decoding loop: takes a preview frame from the camera, decodes it on a worker
 * thread with zxing, hands a found code to the fragment, and asks for the next frame when a frame
 * holds none.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int FRAME = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureFragment fragment;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();

    public CaptureActivityHandler(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        CameraManager.get().startPreview();
        restart();
    }

    /** Takes and decodes a new frame. */
    public void restart() {
        CameraManager.get().requestPreviewFrame(this, FRAME);
        fragment.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case FRAME:
                final CameraManager.Frame frame = (CameraManager.Frame) message.obj;
                decoder.execute(new Runnable() {
                    public void run() {
                        Result result = decode(frame);
                        obtainMessage(result == null ? DECODE_FAILED : DECODE_SUCCEEDED, result).sendToTarget();
                    }
                });
                break;
            case DECODE_SUCCEEDED:
                fragment.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(this, FRAME);
                break;
        }
    }

    private Result decode(CameraManager.Frame frame) {
        if (frame == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height,
                0, 0, frame.width, frame.height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public void quitSynchronously() {
        CameraManager.get().stopPreview();
        decoder.shutdownNow();
        try {
            decoder.awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(FRAME);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
