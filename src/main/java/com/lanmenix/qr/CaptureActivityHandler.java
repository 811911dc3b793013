/*
 * Main-thread handler that links the scan page to CaptureHandler. It creates the decoder, which
 * starts the preview, and reposts each decoded result as decode_succeeded so that handleDecode
 * runs from this looper. restart_preview redraws the viewfinder and asks the decoder for a new
 * frame.
 */
package com.lanmenix.qr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.lanmenix.camera.CameraManager;
import com.lanmenix.callback.ScanCallback;
import com.lanmenix.smartandroid.R;

import java.util.Collection;
import java.util.Map;

import app.callback.QrListener;

/**
 * 扫码页面的消息处理：由 CaptureHandler 逐帧识别，识别结果（R.id.decode_succeeded）交给页面的
 * handleDecode，R.id.restart_preview 重新开始识别
 */
public final class CaptureActivityHandler extends Handler implements QrListener {
    private final ScanCallback callback;
    private final CaptureHandler decoder;

    public CaptureActivityHandler(Activity activity, ScanCallback callback, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.callback = callback;
        decoder = new CaptureHandler(characterSet, cameraManager, this);
        callback.drawViewfinder();
    }

    @Override
    public void onQrDecoded(Result rawResult) {
        // Posting instead of calling directly delays handleDecode until the decoder's current
        // message handling has returned.
        obtainMessage(R.id.decode_succeeded, rawResult).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode_succeeded) {
            callback.handleDecode((Result) msg.obj, null, 1.0f);
        } else if (msg.what == R.id.restart_preview) {
            callback.drawViewfinder();
            decoder.sendEmptyMessage(R.id.restart_preview);
        }
    }

    public void quitSynchronously() {
        decoder.quitSynchronously();
        // Removes results already queued so none reaches the page after quitting.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.restart_preview);
    }
}
