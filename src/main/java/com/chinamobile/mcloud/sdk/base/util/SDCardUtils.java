/*
 * Picks a storage root: the external storage directory when it is mounted, otherwise the app's
 * internal files directory from the SDK context. It returns an empty string when no context is
 * available.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import java.io.File;

/**
 * 存储位置
 */
public class SDCardUtils {
    /** 外部存储可用时返回其根目录，否则为应用私有目录 */
    public static String getSdcardforStore() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        File dir = context == null ? null : context.getFilesDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
