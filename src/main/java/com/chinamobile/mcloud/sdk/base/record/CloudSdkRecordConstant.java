/*
 * isLogined treats a null or zero-length token from the account manager as logged out and any
 * other token as logged in.
 */
package com.chinamobile.mcloud.sdk.base.record;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;

/**
 * 埋点公共参数
 */
public class CloudSdkRecordConstant {
    public static class Business {
        public static boolean isLogined() {
            return !TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken());
        }
    }
}
