/*
 * Copies two style resource ids from the ocr package's generated R class into reassignable static
 * fields.
 */
package com.evrozo.android.cameraview;

public final class StyleIds {

    public static int widgetCameraView = cn.org.bjca.signet.component.ocr.activity.R.style.WidgetCameraView;

    public static int dialogTip = cn.org.bjca.signet.component.ocr.activity.R.style.dialog_tip;

}
