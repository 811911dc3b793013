/*
 * Copies ten view ids from the ocr package's generated R class into this package's own names.
 * These are ids assigned to views inside layouts, so they can be passed to findViewById. None of
 * the fields is final, and each is read once at class initialization.
 */
package com.evrozo.android.cameraview;

public final class ViewIds {

    /**
     * This is a view id, unlike StyleableIds.cameraView, which is an attribute array; the two
     * share only a field name.
     */
    public static int cameraView = cn.org.bjca.signet.component.ocr.activity.R.id.camera_view;

    public static int captureClose = cn.org.bjca.signet.component.ocr.activity.R.id.capture_close;

    public static int captureFlashlight = cn.org.bjca.signet.component.ocr.activity.R.id.capture_flashlight;

    public static int captureModeChange = cn.org.bjca.signet.component.ocr.activity.R.id.capture_mode_change;

    public static int shutter = cn.org.bjca.signet.component.ocr.activity.R.id.shutter;

    public static int shutterEffect = cn.org.bjca.signet.component.ocr.activity.R.id.shutter_effect;

    public static int surfaceView = cn.org.bjca.signet.component.ocr.activity.R.id.surface_view;

    public static int textureView = cn.org.bjca.signet.component.ocr.activity.R.id.texture_view;

    public static int turn = cn.org.bjca.signet.component.ocr.activity.R.id.turn;

    public static int tvText = cn.org.bjca.signet.component.ocr.activity.R.id.tv_text;

}
