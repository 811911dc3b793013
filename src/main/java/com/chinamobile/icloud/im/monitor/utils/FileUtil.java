/*
 * Builds the mcontact folder path under external storage once, when the class loads.
 */
package com.chinamobile.icloud.im.monitor.utils;

import android.os.Environment;

/**
 * 通讯录SDK在外部存储上的目录
 */
public class FileUtil {

    public static final String basePath = Environment.getExternalStorageDirectory().getPath() + "/mcontact";
}
