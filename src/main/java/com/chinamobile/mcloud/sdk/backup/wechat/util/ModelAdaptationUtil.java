/*
 * Device checks built on android.os.Build that compare brand or model names case-insensitively.
 * isInXiangJi also requires the directory at LOCAL_PATH_XIANGJI to exist. compareModel calls
 * equalsIgnoreCase on its argument, so a null argument throws NullPointerException.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.util;

import android.os.Build;

import com.chinamobile.mcloud.sdk.backup.bean.GlobalConstants;

import java.io.File;

/**
 * 机型适配：各机型相机照片的默认目录
 */
public class ModelAdaptationUtil {

    public static boolean compareModel(String model) {
        return model.equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHTCU3w() {
        return "htc".equalsIgnoreCase(Build.BRAND) && compareModel("HTC U-3w");
    }

    public static boolean isMeiZuM6Note() {
        return "Meizu".equalsIgnoreCase(Build.BRAND) && compareModel("M6 Note");
    }

    /**
     * 相机照片存放在“相机”目录的机型
     */
    public static boolean isInXiangJi() {
        // The directory is checked with File.exists on every call, and the result is false when
        // the path is missing or cannot be read.
        return isVIVO() && new File(GlobalConstants.CatalogConstant.LOCAL_PATH_XIANGJI).exists();
    }
}
