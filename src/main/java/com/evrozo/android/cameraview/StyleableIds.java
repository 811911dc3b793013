/*
 * Copies the CameraView styleable declaration from the ocr package's generated R class: one array
 * of attribute ids, plus the position of each attribute within that array. In the usual Android
 * pattern, the array is passed to obtainStyledAttributes, and each attribute is then read from the
 * returned TypedArray by one of these positions. All values are read once, when this class
 * initializes.
 */
package com.evrozo.android.cameraview;

public final class StyleableIds {

    /**
     * This field holds the R class's array object itself, not a copy. Writing an element through
     * this field therefore changes the array seen through R as well. The array's length and order
     * fix what every int field below refers to.
     */
    public static int[] cameraView = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView;

    /**
     * Each int from here to the end is a position within cameraView, not a resource id. It holds
     * only for that generated array, so pairing it with a different styleable array reads the
     * wrong attribute.
     */
    public static int maximumWidth = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_maximumWidth;

    public static int maximumPreviewWidth = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_maximumPreviewWidth;

    public static int useHighResPicture = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_useHighResPicture;

    public static int facing = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_facing;

    public static int cameraAspectRatio = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_cameraAspectRatio;

    public static int autoFocus = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_autoFocus;

    public static int flash = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_flash;

    public static int enableZoom = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_enableZoom;

    public static int rectCenterXPercent = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectCenterXPercent;

    public static int rectCenterYPercent = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectCenterYPercent;

    public static int rectPortraitWidthPercent = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectPortraitWidthPercent;

    public static int rectPortraitHeightPercentByWidth = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectPortraitHeightPercentByWidth;

    public static int rectLandscapeWidthPercent = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectLandscapeWidthPercent;

    public static int rectLandscapeHeightPercentByWidth = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_rectLandscapeHeightPercentByWidth;

    public static int alignmentWidth = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_alignmentWidth;

    public static int alignmentColor = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_alignmentColor;

    public static int cornerSize = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_cornerSize;

    public static int cornerLength = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_cornerLength;

    public static int cornerColor = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_cornerColor;

    public static int maskColor = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_maskColor;

    public static int showScanLine = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_showScanLine;

    public static int scanLineColor = cn.org.bjca.signet.component.ocr.activity.R.styleable.CameraView_tr_scanLineColor;

}
