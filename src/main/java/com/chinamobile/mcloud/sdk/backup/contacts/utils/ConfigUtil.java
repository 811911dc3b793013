/*
 * Keeps contacts-backup settings in the app's shared preferences. Most per-user keys are prefixed
 * with the logged-in account, so two accounts on one device keep separate values, while the
 * app-version key is shared by all accounts. LocalConfigUtil wraps the reads and writes, including
 * variants that store numbers as strings encrypted through CloudSdkAesCryptUtil.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.util.Date;

/**
 * 通讯录备份的本地配置
 */
public class ConfigUtil {

    /**
     * Key shared by the encrypted int and long accessors in LocalConfigUtil.
     */
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * 当前登录账号（手机号），作为各账号配置项的前缀；不依赖context，可在界面创建前调用
     */
    public static String getPhoneNumber(Context context) {
        return CloudSdkAccountManager.getUserInfo().getAccount();
    }

    public static void setContactBackupRemindDate(Context context, Date date) {
        // Stored as epoch milliseconds under the account-prefixed key; date must be non-null.
        LocalConfigUtil.putLong(context, getPhoneNumber(context) + "contacts_backup_remind_date", date.getTime());
    }

    public static boolean getContactLocalChanged(Context context) {
        // Defaults to false when nothing has been saved for this account.
        return LocalConfigUtil.sp(context).getBoolean(getPhoneNumber(context) + "contacts_local_changed", false);
    }

    public static void setContactLocalChanged(Context context, boolean changed) {
        LocalConfigUtil.sp(context).edit().putBoolean(getPhoneNumber(context) + "contacts_local_changed", changed).apply();
    }

    public static int getContactLocalNum(Context context) {
        // Returns -1, the getInt default, when no count has been stored yet.
        return LocalConfigUtil.getInt(context, getPhoneNumber(context) + "contacts_local_num");
    }

    public static void setContactLocalNum(Context context, int num) {
        LocalConfigUtil.putInt(context, getPhoneNumber(context) + "contacts_local_num", num);
    }

    /**
     * 应用升级后的第一次联系人变化不触发自动同步：版本与上次记录的不同时返回true并记下当前版本
     */
    public static boolean checkAppVersionCanSync(Context context) {
        // Stays empty if the package lookup fails, so an empty version string gets recorded.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.valueOf(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The previous version is read before it is overwritten. The very first call finds null
        // and returns false. Later calls return true only when the version string changed; for
        // example, stored "1.0" and current "1.1" gives true and records "1.1".
        String last = LocalConfigUtil.getString(context, "contacts_sync_app_version", null);
        LocalConfigUtil.sp(context).edit().putString("contacts_sync_app_version", version).apply();
        return last != null && !last.equals(version);
    }

    /**
     * 通讯录自动同步方式：0 联系人变化后自动同步，1 不自动同步
     */
    public static int getAddressAutoSyncType(Context context) {
        // Derived from the sync library's enable flag rather than stored here, so this class has
        // no setter for it.
        return ContactSyncManager.getEnableAutoSync(context) ? 0 : 1;
    }

    /**
     * 带加密的本地配置读写
     */
    public static class LocalConfigUtil {

        /**
         * Every accessor reads and writes the preferences returned by SharePreferencesUtil.
         */
        static SharedPreferences sp(Context context) {
            return SharePreferencesUtil.getSharePreferences(context);
        }

        public static int getInt(Context context, String key) {
            // -1 marks a missing key; the retry check in ContactUtil treats only values above 0 as
            // set.
            return sp(context).getInt(key, -1);
        }

        public static void putInt(Context context, String key, int value) {
            sp(context).edit().putInt(key, value).apply();
        }

        static void putLong(Context context, String key, long value) {
            sp(context).edit().putLong(key, value).apply();
        }

        public static String getString(Context context, String key) {
            // The empty string is returned when the key is absent.
            return getString(context, key, "");
        }

        public static String getString(Context context, String key, String defValue) {
            return sp(context).getString(key, defValue);
        }

        public static int getEncryptionInt(Context context, String key) {
            // Reads the stored string, empty when absent, and parses the decrypted text. An empty
            // result yields -1, and non-numeric text throws NumberFormatException.
            String value = CloudSdkAesCryptUtil.decrypt(AES_KEY, sp(context).getString(key, ""));
            return TextUtils.isEmpty(value) ? -1 : Integer.parseInt(value);
        }

        public static void putEncryptionInt(Context context, String key, int value) {
            // The int is written as decimal text and then encrypted, so it must be read back with
            // getEncryptionInt, not getInt.
            sp(context).edit().putString(key, CloudSdkAesCryptUtil.encrypt(AES_KEY, String.valueOf(value))).apply();
        }

        public static long getEncryptionLong(Context context, String key) {
            String value = CloudSdkAesCryptUtil.decrypt(AES_KEY, sp(context).getString(key, ""));
            // Same as getEncryptionInt, but a missing value gives 0 instead of -1.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value);
        }

        public static void putEncryptionLong(Context context, String key, long value) {
            sp(context).edit().putString(key, CloudSdkAesCryptUtil.encrypt(AES_KEY, String.valueOf(value))).apply();
        }
    }
}
