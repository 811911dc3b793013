/*
 * Process-wide holder of a context for network checks. It stays null until init is called, and
 * init keeps the application context rather than the one passed in.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.net;

import android.content.Context;

/**
 * 备份模块的网络管理：保存应用Context，供备份任务查询网络
 */
public class NetMgr {

    private static final NetMgr sInstance = new NetMgr();

    private Context mContext;

    public static NetMgr getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }
}
