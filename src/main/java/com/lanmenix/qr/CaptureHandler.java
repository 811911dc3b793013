/*
 * Runs the decode loop between the camera and a worker thread. This main-looper handler receives
 * frames and hands each one to decodeThread, and the worker posts decode_succeeded or
 * decode_failed back here. A new frame is requested only after decode_failed or restart_preview,
 * so scanning pauses after a success until restart_preview arrives. After quitSynchronously,
 * running is false and every message is ignored.
 */
package com.lanmenix.qr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanmenix.camera.CameraManager;
import com.lanmenix.smartandroid.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.callback.QrListener;

/**
 * 扫码流程: starts the preview and asks the camera for one frame at a time; each frame (message
 * R.id.decode, arg1 x arg2 luminance bytes) is decoded on a worker thread. A QR code found goes
 * to the listener, otherwise the next frame is asked for; R.id.restart_preview asks again.
 */
public final class CaptureHandler extends Handler {
    private final CameraManager cameraManager;
    private final QrListener listener;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureHandler(String charset, CameraManager cameraManager, QrListener listener) {
        super(Looper.getMainLooper());
        this.cameraManager = cameraManager;
        this.listener = listener;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, charset);
        reader.setHints(hints);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        // Messages sent to decodeHandler run decode on the worker thread, so the main thread is
        // free while a frame is decoded.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this, R.id.decode);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The crop is the whole frame, with offset 0,0 and full width and height, so the
            // entire image is searched.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Runs even when decoding fails, so state from this frame does not carry into the next
            // decodeWithState call.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops frames and results that arrive after quitSynchronously, including any the worker
        // posted before it stopped.
        if (!running) {
            return;
        }
        if (msg.what == R.id.decode) {
            // arg1 and arg2 carry the width and height, and obj carries the frame bytes; all three
            // pass unchanged into the worker message.
            decodeHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj).sendToTarget();
        } else if (msg.what == R.id.decode_succeeded) {
            listener.onQrDecoded((Result) msg.obj);
        } else if (msg.what == R.id.decode_failed || msg.what == R.id.restart_preview) {
            cameraManager.requestPreviewFrame(this, R.id.decode);
        }
    }

    public void quitSynchronously() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        removeMessages(R.id.decode);
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }
}
