/*
 * Chooses between the PDS and standard variants of screens using UserUtil.isPDSUser.
 * getImportUploadActivityClass returns one of two activity classes, and start opens one of two
 * route paths through ActivityUtil.
 */
package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.community.activity.CloudSdkImportUploadActivity;
import com.chinamobile.mcloud.community.activity.CloudSdkPDSImportUploadActivity;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;

public class PDSActivityManager {
    public static Class<?> getImportUploadActivityClass() {
        if (isPDSUser()) {
            return CloudSdkPDSImportUploadActivity.class;
        }
        return CloudSdkImportUploadActivity.class;
    }
    public static boolean isPDSUser() {
        return UserUtil.isPDSUser();
    }
    public static void start(String introductionPath, String contentPath) {
        // For example, startPersonalFileList sends a PDS user to the CloudSdkPDSFileListActivity
        // path and any other user to the CloudSdkFileListActivity path.
        String uri = isPDSUser() ? contentPath : introductionPath;
        ActivityUtil.startActivity(uri);
    }
    public static void startPersonalFileList() {
        start("/mcsFile/cloudSdk/CloudSdkFileListActivity", "/mcsFile/cloudSdk/CloudSdkPDSFileListActivity");
    }
}
