/*
 * Supplies the scan loop with its viewfinder, handler and camera manager, and receives each
 * decoded result with its barcode bitmap and scale factor.
 */
package com.lanmenix.callback;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.lanmenix.camera.CameraManager;
import com.lanmenix.qr.ViewfinderView;

/**
 * 扫码页面：CaptureActivityHandler 通过它取得摄像头、取景框，并交回识别结果
 */
public interface ScanCallback {
    ViewfinderView getViewfinderView();

    void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    Handler getHandler();

    CameraManager getCameraManager();

    void drawViewfinder();
}
