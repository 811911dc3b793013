/*
 * Singleton that caches the host package name and version name once init receives a Context; both
 * read as empty strings until then.
 */
package com.chinamobile.mcloud.sdk.base.record.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 埋点的应用包信息（包名、版本）
 */
public class CloudSdkRecordPackageUtils {
    private static final CloudSdkRecordPackageUtils INSTANCE = new CloudSdkRecordPackageUtils();
    private String packageName = "";
    private String versionName = "";

    public static CloudSdkRecordPackageUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A null Context leaves both values unchanged.
        if (context == null) {
            return;
        }
        // Set before the lookup, so if getPackageInfo throws, the new name is kept, the version
        // keeps its previous value, and the error is logged.
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            Logger.e("CloudSdkRecordPackageUtils", "init: " + e);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }
}
