/*
 * Copies the signed-in user's account, token and province code, together with the base server URL,
 * into McsConfig for the transfer library.
 */
package com.chinamobile.mcloud.sdk.backup.manager;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.base.config.McsConfig;

/**
 * 备份模块的管理：为消息与传输接口准备当前用户和服务器地址
 */
public class CloudSdkBackupManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final CloudSdkBackupManager sInstance = new CloudSdkBackupManager();

    public static CloudSdkBackupManager getInstance() {
        return sInstance;
    }

    /**
     * Values are copied at call time, so a later token or account change needs another call. The
     * context argument is not read.
     */
    public void initMcsConfig(Context context) {
        UserInfo user = CloudSdkAccountManager.getUserInfo();
        McsConfig.setString("user_account", user.getAccount());
        McsConfig.setString("user_token", user.getToken());
        McsConfig.setString("prov_code", user.getProvCode());
        McsConfig.setString("addr_rif", CloudSdkBaseUrlConfig.BASE_URL_OSE);
        // The https key gets the same base URL as the plain key.
        McsConfig.setString("addr_rif_https", CloudSdkBaseUrlConfig.BASE_URL_OSE);
    }
}
