/*
 * Process-wide static state for the zoomed image view: the image shown, group ID, zoom type,
 * position and related info. Values set by one caller stay visible to every later reader until
 * clearData resets them to their defaults. clearData leaves forceHideBottom unchanged, so a true
 * value survives a reset.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsPDSTypeChangeInfo;

public class ZoomActivityPDSData {
    public static final int ZOOM_MCS = 1;
    public static final int ZOOM_GROUP = 2;
    public static final int ZOOM_FAMILY = 3;
    public static final int ZOOM_FAMILY_FILE = 4;

    public static CloudSdkZoomImageInfo bean;
    public static String groupID = "";
    public static int zoomType = ZOOM_MCS;
    public static boolean showBottom = true;
    public static boolean forceHideBottom = false;
    public static int position = 0;
    public static String photoID = "";
    public static McsPDSTypeChangeInfo info;
    public static String familyModifier = "";

    public static void clearData(){
        position = 0;
        showBottom = true;
        zoomType = ZOOM_MCS;
        groupID = "";
        photoID = "";
        info = null;
        bean = null;
        familyModifier = "";
    }
}
