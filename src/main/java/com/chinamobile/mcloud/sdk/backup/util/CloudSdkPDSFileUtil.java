/*
 * Returns the cloud root catalog for pictures or videos.
 */
package com.chinamobile.mcloud.sdk.backup.util;

/**
 * 相册备份的云端根目录（手机图片、手机视频）：旧平台用户为系统目录ID，新平台（PDS）用户为同步目录表里的"手机图片"/"手机视频"
 */
public class CloudSdkPDSFileUtil {

    public static boolean isPDS() {
        return com.chinamobile.mcloud.sdk.base.util.UserUtil.isPDSUser();
    }

    public static String getRootPICCatalogId() {
        // The user type is checked on every call, so the result follows the current user.
        return isPDS() ? "手机图片" : "00019700101000000043";
    }

    public static String getRootVIDCatalogId() {
        return isPDS() ? "手机视频" : "00019700101000000044";
    }
}
