package com.chinamobile.mcloud.sdk.backup.util;

/**
 * 相册备份的云端根目录（手机图片、手机视频）
 */
public class CloudSdkPDSFileUtil {

    public static boolean isPDS() {
        return com.chinamobile.mcloud.sdk.base.util.UserUtil.isPDSUser();
    }

    public static String getRootPICCatalogId() {
        return "00019700101000000043";
    }

    public static String getRootVIDCatalogId() {
        return "00019700101000000044";
    }
}
