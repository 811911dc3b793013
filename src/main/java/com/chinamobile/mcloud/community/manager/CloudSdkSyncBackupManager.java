/*
 * Copies the host's auto-backup choices for album, WeChat and SMS into SDK preferences once.
 * syncConfig writes all three only when the SDK has a context and a token and IS_SYNCED is still
 * false, then sets that flag so later calls do nothing. The album flag goes into the "CCLOUND"
 * preferences file. The WeChat and SMS flags are stored under keys prefixed with the encrypted
 * account name.
 */
package com.chinamobile.mcloud.community.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

public class CloudSdkSyncBackupManager {
    public static final String SMS_AUTO_SYN_SETTING = "sms_suto_syn_setting";
    public static final String IS_SYNCED = "IS_SYNC";
    public static final String WECHAT_AUTO_SYNC_SETTING = "wechat_backup_sp_key_has_open_auto_backup";
    public static final String ALBUM_AUTO_SYNC_SETTING = "image_config_auto";

    /**
     * Returns false and logs when the SDK has no global context or the current user's token is
     * null or empty.
     */
    public static boolean checkSdkInitAndLogin() {
        boolean isInitAndLogin = true;
        if (CloudSdkApplication.getInstance().getGlobalContext() == null || TextUtils.isEmpty(CloudSdkAccountManager.getUserInfo().getToken())) {
            isInitAndLogin = false;
            Logger.i("onCreate() error", "sdk 未初始化或未登录");
        }
        return isInitAndLogin;
    }

    private static boolean getSync(){
        return SharePreferencesUtil.getBoolean(IS_SYNCED, false);
    }

    private static void setSync(){
        SharePreferencesUtil.putBoolean(IS_SYNCED, true);
    }

    private static void syncAlbumAutoBackup(Context context, boolean isAutoBackup) {
        SharedPreferences sp = SharePreferencesUtil.getSharePreferences(context,
                "CCLOUND");
        sp.edit().putBoolean(ALBUM_AUTO_SYNC_SETTING, isAutoBackup).apply();
    }

    public static void syncConfig(boolean isAutoBackupPhoto, boolean isAutoBackupWeChat, boolean isAutoBackupSms) {
        // IS_SYNCED is a single key with no account prefix, so after one sync, syncConfig writes
        // nothing for any account.
        if (checkSdkInitAndLogin() && !getSync()) {
            syncAlbumAutoBackup(CloudSdkApplication.getInstance().getGlobalContext(), isAutoBackupPhoto);
            syncWeChatAutoBackup(isAutoBackupWeChat);
            syncSmsAutoBackup(isAutoBackupSms);
            setSync();
        }
    }

    private static void syncSmsAutoBackup(boolean isAutoBackupSms) {
        String account = CloudSdkAccountManager.getUserInfo().getAccount();
        String key = "AES_KEY_PLACEHOLDER";
        // Encrypting the account with a fixed key gives the same prefix for the same account on
        // each call, so the per-account flag can be found again.
        String accountFlag = CloudSdkAesCryptUtil.encrypt(key, account);
        SharePreferencesUtil.putBoolean(accountFlag + SMS_AUTO_SYN_SETTING, isAutoBackupSms);
    }

    private static void syncWeChatAutoBackup(boolean isAutoBackupWeChat) {
        String account = CloudSdkAccountManager.getUserInfo().getAccount();
        String key = "AES_KEY_PLACEHOLDER";
        String accountFlag = CloudSdkAesCryptUtil.encrypt(key, account);
        SharePreferencesUtil.putBoolean(accountFlag + WECHAT_AUTO_SYNC_SETTING, isAutoBackupWeChat);
    }
}
