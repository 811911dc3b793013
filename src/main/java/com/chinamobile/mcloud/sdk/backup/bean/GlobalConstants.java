/*
 * Groups backup constants: local camera folder paths under external storage, display names for
 * fixed cloud catalog IDs, and a path for caching cloud thumbnails.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import android.os.Environment;

/**
 * 备份模块的公共常量
 */
public class GlobalConstants {

    public static class CatalogConstant {
        /**
         * Read once when the class loads, so every path below stays fixed after that.
         */
        private static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
        /**
         * 系统相机默认目录
         */
        public static final String LOCAL_PATH_CAMERA = SDCARD + "/DCIM/Camera";
        public static final String LOCAL_PATH_CAMERA_ONLY_DCIM = SDCARD + "/DCIM";
        /**
         * vivo等机型的相机目录
         */
        public static final String LOCAL_PATH_XIANGJI = SDCARD + "/相机";
        public static final String LOCAL_PATH_CAMERA_FOP_HTC_U3W = SDCARD + "/DCIM/100MEDIA";

        /**
         * 云端备份目录的显示名称
         */
        public static String getCatalogName(String catalogId) {
            // Three fixed IDs get display names. Any other ID, including null, is returned
            // unchanged, because the literal is on the left of equals.
            if ("00019700101000000043".equals(catalogId)) {
                return "手机图片";
            } else if ("00019700101000000044".equals(catalogId)) {
                return "手机视频";
            } else if ("00019700101000000049".equals(catalogId)) {
                return "手机日历";
            }
            return catalogId;
        }
    }

    public static class DisplayConstants {
        /**
         * 云端文件小缩略图的本地缓存目录
         */
        public static final String TEMP_SMALL_CLOUD_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/mcloud/.thumbnail/small/";
    }
}
