/*
 * Groups the listener interfaces through which camera code reports focus, failures, captured
 * bitmaps and raw preview frames; each image comes with its rotation so the receiver can orient
 * it.
 */
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

/**
 * 相机回调
 */
public final class CameraCallbacks {

    public interface OnFocusLockedListener {
        void onFocusLocked();
    }

    public interface OnTurnCameraFailListener {
        void onTurnCameraFail(Exception exception);
    }

    public interface OnCameraErrorListener {
        void onCameraError(Exception exception, String message);
    }

    public interface OnPictureTakenListener {
        void onPictureTaken(Bitmap bitmap, int rotation);
    }

    public interface OnFrameBytesListener {
        void onFrameBytes(byte[] data, int width, int height, int rotation);
    }
}
