/*
 * All instances share one static scene bitmap, so setScene changes what every view delivers. start
 * posts a runnable to the view's own queue; it hands the scene to the frame listener as NV21 and
 * re-posts itself every 300 ms until stop clears the flag and removes it. takePicture reports
 * focus lock at once, copies the scene and delivers the copy on a later message; with no scene it
 * reports a camera error instead. Flash, the maximum widths and the measure flag are stored but
 * change nothing here.
 */
package com.evrozo.android.cameraview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Stand-in for the OCR SDK's camera widget (camera preview, capture and frame delivery; not
 * served). There is no camera device here: the picture "in front of the lens" is the bitmap given
 * to {@link #setScene}. The widget lays out a preview surface and the scan overlay, reports the
 * scan frame of the overlay in picture coordinates, delivers the scene as preview frames (NV21)
 * in scan mode and as the taken picture, and reports a camera error when nothing is in front of it.
 */
public class CameraView extends FrameLayout {

    /** Rotations of the (absent) sensor. */
    public static class CameraViewImpl {
        public int getCameraRotation() {
            return 0;
        }

        public int getLandscapeCameraRotation() {
            return 0;
        }
    }

    private static final long FRAME_INTERVAL = 300;
    private static Bitmap scene;
    private final ScanOverlayView finderView;
    private final CameraViewImpl impl = new CameraViewImpl();
    private CameraCallbacks.OnFocusLockedListener focusLockedListener;
    private CameraCallbacks.OnTurnCameraFailListener turnCameraFailListener;
    private CameraCallbacks.OnCameraErrorListener cameraErrorListener;
    private CameraCallbacks.OnPictureTakenListener pictureTakenListener;
    private CameraCallbacks.OnFrameBytesListener frameBytesListener;
    private boolean started;
    private int flash;
    private int maximumWidth;
    private int maximumPreviewWidth;
    private boolean makeMeasureSpec;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            if (scene != null && frameBytesListener != null) {
                frameBytesListener.onFrameBytes(toNv21(scene), scene.getWidth(), scene.getHeight(), 0);
            }
            postDelayed(this, FRAME_INTERVAL);
        }
    };

    /**
     * Puts a picture in front of the camera (null: nothing).
     */
    public static void setScene(Bitmap bitmap) {
        scene = bitmap;
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(LayoutInflater.from(context).inflate(CameraApiSettings.useLegacyApi
                ? LayoutIds.surfaceViewLayout : LayoutIds.textureViewLayout, this, false));
        finderView = new ScanOverlayView(context);
        addView(finderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.cameraView, 0, StyleIds.widgetCameraView);
        maximumWidth = a.getInt(StyleableIds.maximumWidth, 0);
        maximumPreviewWidth = a.getInt(StyleableIds.maximumPreviewWidth, 0);
        flash = a.getInt(StyleableIds.flash, 0);
        finderView.setRectCenterXPercent(a.getInt(StyleableIds.rectCenterXPercent, 50));
        finderView.setRectCenterYPercent(a.getInt(StyleableIds.rectCenterYPercent, 45));
        finderView.setRectPortraitWidthPercent(a.getInt(StyleableIds.rectPortraitWidthPercent, 85));
        finderView.setRectPortraitHeightPercentByWidth(a.getInt(StyleableIds.rectPortraitHeightPercentByWidth, 63));
        finderView.setRectLandscapeWidthPercent(a.getInt(StyleableIds.rectLandscapeWidthPercent, 66));
        finderView.setRectLandscapeHeightPercentByWidth(a.getInt(StyleableIds.rectLandscapeHeightPercentByWidth, 63));
        finderView.setmMaskColor(a.getColor(StyleableIds.maskColor, Color.argb(153, 0, 0, 0)));
        finderView.setmCornerColor(a.getColor(StyleableIds.cornerColor, Color.BLUE));
        finderView.setmIsShowScanLine(a.getBoolean(StyleableIds.showScanLine, false));
        finderView.setmScanLineColor(a.getColor(StyleableIds.scanLineColor, Color.BLUE));
        a.recycle();
    }

    public ScanOverlayView getFinderView() {
        return finderView;
    }

    public CameraViewImpl getCameraViewImpl() {
        return impl;
    }

    public void start() {
        started = true;
        post(frame);
    }

    public void stop() {
        started = false;
        removeCallbacks(frame);
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void switchCamera() {
        if (turnCameraFailListener != null) {
            turnCameraFailListener.onTurnCameraFail(new IllegalStateException("no other camera"));
        }
    }

    public void takePicture() {
        if (scene == null) {
            if (cameraErrorListener != null) {
                cameraErrorListener.onCameraError(new IllegalStateException("no camera"), "无可用相机");
            }
            return;
        }
        if (focusLockedListener != null) {
            focusLockedListener.onFocusLocked();
        }
        final Bitmap picture = scene.copy(Bitmap.Config.ARGB_8888, false);
        post(new Runnable() {
            @Override
            public void run() {
                if (pictureTakenListener != null) {
                    pictureTakenListener.onPictureTaken(picture, 0);
                }
            }
        });
    }

    private PhotoSize sceneSize() {
        if (scene != null) {
            return new PhotoSize(scene.getWidth(), scene.getHeight());
        }
        return new PhotoSize(getWidth(), getHeight());
    }

    public PhotoSize getPreviewSize() {
        return sceneSize();
    }

    public PhotoSize getPictureSize() {
        return sceneSize();
    }

    /**
     * The overlay's scan frame in picture coordinates.
     */
    public ScanRegion getScanRegion(boolean take) {
        PhotoSize size = sceneSize();
        boolean landscape = size.getWidth() > size.getHeight();
        int w = size.getWidth() * (landscape ? finderView.getRectLandscapeWidthPercent() : finderView.getRectPortraitWidthPercent()) / 100;
        int h = w * (landscape ? finderView.getRectLandscapeHeightPercentByWidth() : finderView.getRectPortraitHeightPercentByWidth()) / 100;
        int cx = size.getWidth() * finderView.getRectCenterXPercent() / 100;
        int cy = size.getHeight() * finderView.getRectCenterYPercent() / 100;
        Rect rect = new Rect(Math.max(0, cx - w / 2), Math.max(0, cy - h / 2),
                Math.min(size.getWidth(), cx + w / 2), Math.min(size.getHeight(), cy + h / 2));
        return new ScanRegion(size, rect);
    }

    public void setMakeMeasureSpec(boolean makeMeasureSpec) {
        this.makeMeasureSpec = makeMeasureSpec;
    }

    public void setMaximumWidth(int width) {
        this.maximumWidth = width;
    }

    public void setMaximumPreviewWidth(int width) {
        this.maximumPreviewWidth = width;
    }

    public void setOnFocusLockedListener(CameraCallbacks.OnFocusLockedListener listener) {
        this.focusLockedListener = listener;
    }

    public void setOnTurnCameraFailListener(CameraCallbacks.OnTurnCameraFailListener listener) {
        this.turnCameraFailListener = listener;
    }

    public void setOnCameraErrorListener(CameraCallbacks.OnCameraErrorListener listener) {
        this.cameraErrorListener = listener;
    }

    public void setOnPictureTakenListener(CameraCallbacks.OnPictureTakenListener listener) {
        this.pictureTakenListener = listener;
    }

    public void setOnFrameBytesListener(CameraCallbacks.OnFrameBytesListener listener) {
        this.frameBytesListener = listener;
    }

    /** ARGB to NV21 (BT.601), as a camera preview delivers frames. */
    private static byte[] toNv21(Bitmap bitmap) {
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                out[j * width + i] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if (j % 2 == 0 && i % 2 == 0) {
                    out[uv++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    out[uv++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }
}
