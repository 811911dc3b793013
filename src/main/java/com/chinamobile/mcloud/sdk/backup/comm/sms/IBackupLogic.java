package com.chinamobile.mcloud.sdk.backup.comm.sms;

import com.chinamobile.mcloud.sdk.backup.logic.ILogic;
import com.huawei.mcs.cloud.msg.data.UniMsg;

import java.util.List;

/**
 * 短信备份与恢复
 */
public interface IBackupLogic extends ILogic {

    /**
     * 备份本地短信：addresses为null时备份全部会话；自动备份只备份上次备份后的新短信
     */
    void backupMsg(List<String> addresses, boolean isAuto, String from);

    /**
     * 把云端短信恢复到本地：msgs不为null时恢复这些短信，否则恢复catalogIDs中的会话（为null时全部会话）
     */
    void restoreMsg(List<String> catalogIDs, List<UniMsg> msgs, String from);

    /**
     * 任务结束时是否提示结果
     */
    void showToast(boolean show);
}
