/*
 * Stores one global flag in SharePreferencesUtil that records whether the network-change listener
 * is registered. Unlike the album settings, the key has no account prefix.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.util;

import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

/**
 * 备份模块的全局开关
 */
public class Preferences {

    /**
     * 是否已注册网络变化监听
     */
    public static void setRegisterNetWork(boolean registered) {
        SharePreferencesUtil.putBoolean("backup_register_network", registered);
    }

    public static boolean isRegisterNetWork() {
        // Returns false when the flag was never written.
        return SharePreferencesUtil.getBoolean("backup_register_network", false);
    }
}
