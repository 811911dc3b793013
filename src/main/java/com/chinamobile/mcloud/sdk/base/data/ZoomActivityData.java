/*
 * Static fields hand data to the large-image page across the process. Callers fill them before
 * opening that page, and clearData resets every field to its default so values from one opening do
 * not carry into the next.
 */
package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;

/**
 * 打开大图页时传递的数据（静态字段）
 */
public class ZoomActivityData {
    public static CloudSdkZoomImageInfo bean;
    public static McsTypeChangeInfo info;
    public static int position;
    public static int zoomType;
    public static boolean showBottom;
    public static boolean forceHideBottom;
    public static String groupID;
    public static String photoID;
    public static String familyModifier;

    public static void clearData() {
        bean = null;
        info = null;
        position = 0;
        zoomType = 0;
        showBottom = false;
        forceHideBottom = false;
        groupID = null;
        photoID = null;
        familyModifier = null;
    }
}
