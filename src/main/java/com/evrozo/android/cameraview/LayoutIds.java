/*
 * Copies five layout resource ids from the ocr activity package's generated R class into this
 * package's own names. Each value is read once, when this class initializes, and stays
 * reassignable because no field is final.
 */
package com.evrozo.android.cameraview;

public final class LayoutIds {

    public static int activityCamera = cn.org.bjca.signet.component.ocr.activity.R.layout.activity_camera;

    public static int activityWCamera = cn.org.bjca.signet.component.ocr.activity.R.layout.activity_w_camera;

    public static int surfaceViewLayout = cn.org.bjca.signet.component.ocr.activity.R.layout.surface_view;

    public static int textureViewLayout = cn.org.bjca.signet.component.ocr.activity.R.layout.texture_view;

    public static int tipDialog = cn.org.bjca.signet.component.ocr.activity.R.layout.tip_dialog;

}
