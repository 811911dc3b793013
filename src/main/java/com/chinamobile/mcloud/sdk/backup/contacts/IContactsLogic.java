/*
 * Declares what the contacts backup screens need from the sync logic. It names task types for
 * cover backup, merge backup and restore, and a listener that reports the running action. It also
 * has calls that queue tasks, report progress, and load, list and sort cloud contacts.
 */
package com.chinamobile.mcloud.sdk.backup.contacts;

import com.chinamobile.mcloud.sdk.backup.contacts.model.SysAccountMgr;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;

import java.util.List;

/**
 * 通讯录备份、恢复和云端联系人查看的逻辑
 */
public interface IContactsLogic extends ILogic {

    /** 覆盖备份、合并备份、恢复 */
    int TYPE_BACKUP_COVER = 1122331;
    int TYPE_BACKUP_MERGE = 1122334;
    int TYPE_RECOVER = 1122335;

    /** 正在执行的同步任务的动作 */
    interface TaskListener {
        /** SyncAction的id，空闲时为0 */
        int getAction();
    }

    boolean getContactsRunning();

    /** 准备同步（初始化并确认同步会话），不能开始时返回false */
    boolean preStartContactsAutoSync();

    /**
     * type is one of the TYPE_ constants above; ContactUtil.checkIfNeedRetryOpr passes a saved
     * retry type here with maxNum 0.
     */
    void addToTaskMgr(int type, int maxNum);

    void setProgress(int progress);

    TaskListener getListener();

    /** 通讯录后台服务是否在运行 */
    boolean getServiceRunning();

    void getCloudContacts(int count);

    List<SysAccountMgr.ContactEntity> getContactsList();

    void sortContacts(List<SysAccountMgr.ContactEntity> list);
}
