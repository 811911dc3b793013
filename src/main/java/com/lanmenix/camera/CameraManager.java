package com.lanmenix.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理: opens the first back camera on a surface, runs the preview, hands one preview frame
 * at a time to a handler and switches the flash light.
 */
public final class CameraManager implements FrameSource {
    private final Context context;
    private final PreviewCallbackHandler previewCallback;
    private CameraHolder cameraHolder;
    private Point frameSize;
    private boolean previewing;
    private boolean flashOn;

    public CameraManager(Context context) {
        this.context = context;
        previewCallback = new PreviewCallbackHandler(this);
    }

    public synchronized boolean isOpen() {
        return cameraHolder != null;
    }

    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        CameraHolder opened = CameraOpener.openCamera(-1);
        if (opened == null) {
            throw new IOException("Camera.open() failed to return object from driver");
        }
        cameraHolder = opened;
        Camera camera = opened.getCamera();
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        frameSize = size == null ? null : new Point(size.width, size.height);
    }

    public synchronized void closeCamera() {
        if (cameraHolder != null) {
            stopPreview();
            cameraHolder.getCamera().release();
            cameraHolder = null;
            flashOn = false;
        }
    }

    public synchronized void startPreview() {
        if (cameraHolder != null && !previewing) {
            cameraHolder.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (cameraHolder != null && previewing) {
            cameraHolder.getCamera().stopPreview();
            previewCallback.setTarget(null, 0);
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what (arg1, arg2 = width, height). */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (cameraHolder != null && previewing) {
            previewCallback.setTarget(handler, what);
            cameraHolder.getCamera().setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Turns the flash light on or off; returns whether it is on now. */
    public synchronized boolean switchFlash() {
        if (cameraHolder == null) {
            return false;
        }
        Camera camera = cameraHolder.getCamera();
        Camera.Parameters parameters = camera.getParameters();
        flashOn = !flashOn;
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return flashOn;
    }

    /** The square of the screen the user holds the code in: 3/5 of the smaller side, centred. */
    public Rect getFramingRect() {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    public synchronized Point getFrameSize() {
        return frameSize;
    }
}
