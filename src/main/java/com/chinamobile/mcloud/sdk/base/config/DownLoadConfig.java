/*
 * Download folder path on external storage, computed once at class load, identical to
 * Constant.MCS_DOWNLOAD_PATH.
 */
package com.chinamobile.mcloud.sdk.base.config;

import android.os.Environment;

public class DownLoadConfig {
    public static final String MCS_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
            + "/M_Cloud/download";
}
