/*
 * Holds the single logic container for the backup module. It is created on the first getInstance
 * call and registers the contacts, SMS, file manager, task manager, image backup and auto-sync
 * logics.
 */
package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.comm.fileManager.FileManagerLogic;
import com.chinamobile.mcloud.sdk.backup.comm.sms.BackupLogic;
import com.chinamobile.mcloud.sdk.backup.contacts.ContactsLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.ImageBackupLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.TasksManagerLogic;

/**
 * 备份模块的逻辑容器（单例）
 */
public class LogicBuilder extends BaseLogicBuilder {

    /**
     * Not volatile, but every read and write happens inside the synchronized getInstance.
     */
    private static LogicBuilder sInstance;

    private LogicBuilder(Context context) {
        super(context);
    }

    public static synchronized LogicBuilder getInstance(Context context) {
        if (sInstance == null) {
            // Stores the application context, so the singleton does not hold on to the caller's
            // Activity. Contexts passed on later calls are ignored.
            sInstance = new LogicBuilder(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    protected void init(Context context) {
        // Lookups return the first logic that implements the asked interface, so this order
        // decides any overlap.
        registerLogic(context, new ContactsLogic());
        registerLogic(context, new BackupLogic());
        registerLogic(context, new FileManagerLogic());
        registerLogic(context, new TasksManagerLogic());
        registerLogic(context, new ImageBackupLogic());
        registerLogic(context, new AutoSyncLogic());
    }
}
