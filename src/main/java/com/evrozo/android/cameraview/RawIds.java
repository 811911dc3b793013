/*
 * Copies the raw resource id tr_beep from the ocr package's generated R class.
 */
package com.evrozo.android.cameraview;

public final class RawIds {

    public static int trBeep = cn.org.bjca.signet.component.ocr.activity.R.raw.tr_beep;

}
