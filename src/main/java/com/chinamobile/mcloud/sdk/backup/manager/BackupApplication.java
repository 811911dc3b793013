/*
 * Sets up the backup module when the application starts. It builds the logic container,
 * initializes contact sync and starts PushService, logging a failed start so setup still finishes.
 * Signing out stops PushService and clears the saved contact-sync auth.
 */
package com.chinamobile.mcloud.sdk.backup.manager;

import android.app.Application;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.backup.contacts.PushService;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 备份模块的初始化（由CloudSdkApplication按类名创建）：建立备份逻辑，启动通讯录变化监听服务；退出登录时停止服务并清除同步会话
 */
public class BackupApplication implements CloudSdkApplication.IApplication {

    private static final String TAG = "BackupApplication";

    @Override
    public void init(Application application) {
        // Nothing is set up without an application; signOut has the same guard.
        if (application == null) {
            return;
        }
        // The first call builds LogicBuilder, which registers and initializes every backup logic.
        LogicBuilder.getInstance(application);
        ContactSyncManager.init(application);
        try {
            // startService can throw, for example when background starts are not allowed. The
            // catch keeps the failure from aborting init.
            application.startService(new Intent(application, PushService.class));
        } catch (Exception e) {
            Logger.e(TAG, "start PushService failed: " + e);
        }
    }

    @Override
    public void signOut(Application application) {
        if (application == null) {
            return;
        }
        application.stopService(new Intent(application, PushService.class));
        // Passing null replaces the saved auth, so the next user does not reuse it.
        ContactSyncManager.saveAuth(application, null);
    }
}
