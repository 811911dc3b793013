/*
 * Keeps one process-wide UserInfo, created lazily and filled from its cache on first access. Every
 * other method goes through getUserInfo, so saving or clearing works even before anything has been
 * loaded.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;

/**
 * 账号信息管理
 */
public class CloudSdkAccountManager {

    private static UserInfo userInfo;

    /**
     * 清空用户信息
     */
    public static void clearUserInfo() {
        // Both clear calls act on the same instance, which is kept. Later getUserInfo calls return
        // that emptied object, not a fresh one.
        getUserInfo().clearUserInfo();
        getUserInfo().clearCache();
    }

    /**
     * 获取用户信息
     */
    public static UserInfo getUserInfo() {
        if (null == userInfo) {
            userInfo = new UserInfo();
            userInfo.getCache();
        }
        return userInfo;
    }

    /**
     * 保存用户信息
     */
    public static void saveUserInfo(McsThirdLoginRsp data) {
        getUserInfo().saveData(data);
    }

    /**
     * 保存用户信息
     */
    public static void savePDSUserInfo(PDSAfterDecryptionMcsThirdLoginRsp data) {
        getUserInfo().savePDSData(data);
    }
}
