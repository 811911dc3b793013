/*
 * Adds SMS and WeChat backup settings to the contacts ConfigUtil. Each key is built from the
 * account, so every account keeps its own values.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

/**
 * 备份模块的本地配置（通讯录备份的配置项之外，加上短信、相册的开关）
 */
public class ConfigUtil extends com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil {

    /**
     * 短信自动备份开关：短信备份首页写入的加密账号键，兼容旧的明文账号键
     */
    public static boolean getSMSAutoSyncSeting(Context context) {
        String account = getPhoneNumber(context);
        // Both the encrypted-account key and the plain-account key are read. The result is true if
        // either holds true, so a value saved under the plain-account key still counts.
        return SharePreferencesUtil.getBoolean(CloudSdkAesCryptUtil.encrypt("AES_KEY_PLACEHOLDER", account) + "sms_suto_syn_setting", false)
                || SharePreferencesUtil.getBoolean(account + "sms_suto_syn_setting", false);
    }

    /**
     * 微信备份仅在Wi-Fi下进行（默认是）
     */
    public static boolean getWeChatBackupOnlyWifiSet(Context context) {
        // Defaults to true when the setting has never been saved.
        return SharePreferencesUtil.getBoolean(getPhoneNumber(context) + "wechat_backup_only_wifi", true);
    }

    public static void setWeChatBackupOnlyWifiSet(Context context, boolean onlyWifi) {
        // Uses the same key as the getter, so the stored value is read back directly.
        SharePreferencesUtil.putBoolean(getPhoneNumber(context) + "wechat_backup_only_wifi", onlyWifi);
    }

    /**
     * 微信自动备份不再提示流量备份小窗
     */
    public static boolean getNoPromptWechatBackup(Context context) {
        // Defaults to false, so the prompt is shown until it is turned off.
        return SharePreferencesUtil.getBoolean(getPhoneNumber(context) + "wechat_backup_no_prompt", false);
    }
}
