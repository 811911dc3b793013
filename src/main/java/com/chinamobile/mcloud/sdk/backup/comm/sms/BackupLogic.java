/*
 * Runs SMS backup and restore jobs on a single-thread executor, so a second request queues behind
 * the first. Each job sets GlobalConfig's status to pending before queueing, to running in
 * start(), and to a success or fail code in finish(), which also sends that code through
 * MessageCenter. Backup reads local messages, converts them to UniMsg records and uploads them;
 * auto backups read only messages newer than the time saved after the last successful backup.
 * Restore writes cloud messages into the system SMS store, page by page for each conversation, and
 * skips messages already present.
 */
package com.chinamobile.mcloud.sdk.backup.comm.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.widget.Toast;

import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.manager.SmsProgressManager;
import com.chinamobile.mcloud.sdk.backup.util.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.util.LogUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.util.SMSUtil;
import com.chinamobile.mcloud.sdk.backup.util.ShowSMSUtil;
import com.chinamobile.mcloud.sdk.backup.widget.sms.SmsItem;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.request.McsRequest;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.MsgContact;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.request.GetMsgContacts;
import com.huawei.mcs.cloud.msg.request.GetUniMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 短信备份与恢复：在工作线程中读写系统短信库，经消息备份服务（AddMultiMsg / GetMsgContacts / GetUniMsg）上传下载，
 * 状态记在GlobalConfig，进度经SmsProgressManager、其余状态经MessageCenter通知页面
 */
public class BackupLogic extends BaseLogic implements IBackupLogic {

    private static final String TAG = "BackupLogic";
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";
    /**
     * Page size for GetUniMsg: each request asks for numbers startNumber through startNumber+199.
     */
    private static final int PAGE = 200;

    /**
     * A single worker, so jobs run in the order they are submitted and never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set from any thread by showToast and read by finish on the worker.
     */
    private volatile boolean mShowToast;

    @Override
    public void backupMsg(final List<String> addresses, final boolean isAuto, String from) {
        // Returns at once when ShowSMSUtil.isOperateSucess() is false, with no status change and
        // no message.
        if (!ShowSMSUtil.isOperateSucess()) {
            return;
        }
        // Pending is set on the caller's thread before queueing, so a status check made right
        // after this call already sees the job.
        GlobalConfig.getInstance().setSmsBackupStatus(ShowSMSUtil.BACKUP_PENDING);
        mExecutor.execute(() -> {
            String account = ConfigUtil.getPhoneNumber(mContext);
            start(true, isAuto);
            try {
                // Manual backups pass 0, so every matching message is read. Auto backups pass this
                // account's saved time, or 0 if none is saved.
                long since = isAuto ? getLastOperateTime(account) : 0;
                // Taken before reading, so a message that arrives during the upload falls after
                // the saved time and is picked up by the next auto backup.
                long readTime = System.currentTimeMillis();
                List<UniMsg> msgs = new ArrayList<UniMsg>();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
                for (SMSModel sms : SMSUtil.readSms(mContext, addresses, since)) {
                    UniMsg msg = new UniMsg();
                    // Sent messages become boxType 2 and everything else 1. Sender and recipient
                    // are then set so the account holder is on its own side of the message.
                    msg.boxType = sms.getType() == Telephony.Sms.MESSAGE_TYPE_SENT ? 2 : 1;
                    msg.sender = msg.boxType == 1 ? sms.getAddress() : account;
                    msg.recipient = msg.boxType == 1 ? account : sms.getAddress();
                    msg.content = sms.getBody();
                    // Formats the time as 14 digits, yyyyMMddHHmmss, in the device time zone;
                    // saveToLocal parses the same pattern back.
                    msg.sendTime = format.format(sms.getDate());
                    msgs.add(msg);
                }
                McsRequest failed = BackupMsg.getInstance().backup(account, msgs,
                        (done, total) -> SmsProgressManager.getInstance().updateProgress(ShowSMSUtil.BACKUPING, done * 100 / total));
                // backup returns null on success, otherwise the request that failed.
                if (failed == null) {
                    // Stores readTime under a fixed prefix joined with the encrypted account, so
                    // each account keeps its own time. getLastOperateTime reads the same key.
                    SharePreferencesUtil.putLong("sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt(AES_KEY, account), readTime);
                    finish(ShowSMSUtil.BACKUP_SUCCESS, "备份成功");
                } else {
                    LogUtil.e(TAG, "backup failed: " + failed.result.mcsError + " " + failed.result.mcsCode);
                    finish(ShowSMSUtil.FAIL, "备份失败");
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "backup error " + e);
                finish(ShowSMSUtil.FAIL, "备份失败");
            }
        });
    }

    @Override
    public void restoreMsg(final List<String> catalogIDs, final List<UniMsg> msgs, String from) {
        // Restore is refused while a backup is pending or running, or while a restore is running;
        // a refused call changes nothing.
        if (ShowSMSUtil.isBackuping() || ShowSMSUtil.isBackupPendding() || ShowSMSUtil.isRestoring()) {
            return;
        }
        GlobalConfig.getInstance().setSmsBackupStatus(ShowSMSUtil.RESTORE_PENDING);
        mExecutor.execute(() -> {
            String account = ConfigUtil.getPhoneNumber(mContext);
            start(false, false);
            try {
                // Messages passed in are written directly, with no network calls.
                if (msgs != null) {
                    saveToLocal(account, msgs);
                } else {
                    List<String> catalogs = catalogIDs;
                    // When no catalogs are given, the account's message contacts are fetched and
                    // each contact's catalog is restored.
                    if (catalogs == null) {
                        GetMsgContacts contacts = new GetMsgContacts(this, null);
                        contacts.input = new GetMsgContactsReq();
                        contacts.input.msisdn = account;
                        // send returns the event here, so the output can be read right after. Any
                        // non-success throws, and the catch turns it into FAIL.
                        if (BackupMsg.getInstance().send(contacts) != McsEvent.success) {
                            throw new IllegalStateException("getMsgContacts " + contacts.result.mcsCode);
                        }
                        catalogs = new ArrayList<String>();
                        // A null msgContacts is treated as empty, so the restore ends as a success
                        // with nothing written.
                        for (MsgContact contact : contacts.output.msgContacts == null ? new MsgContact[0] : contacts.output.msgContacts) {
                            catalogs.add(contact.catalogID);
                        }
                    }
                    for (int i = 0; i < catalogs.size(); i++) {
                        // Pages start at 1: 1–200, then 201–400, and so on.
                        for (int startNumber = 1; ; startNumber += PAGE) {
                            GetUniMsg list = new GetUniMsg(this, null);
                            list.input = new GetUniMsgInput();
                            list.input.msisdn = account;
                            list.input.catalogID = catalogs.get(i);
                            list.input.startNumber = startNumber;
                            list.input.endNumber = startNumber + PAGE - 1;
                            if (BackupMsg.getInstance().send(list) != McsEvent.success) {
                                throw new IllegalStateException("getUniMsg " + list.result.mcsCode);
                            }
                            if (list.output.uniMsgs != null) {
                                saveToLocal(account, Arrays.asList(list.output.uniMsgs));
                            }
                            // Stops when a page comes back empty or the next start would pass
                            // totalCount. With totalCount 350, for example, pages 1–200 and
                            // 201–400 are fetched, then 201+200 > 350 ends the loop.
                            if (list.output.uniMsgs == null || startNumber + PAGE > list.output.totalCount) {
                                break;
                            }
                        }
                        // Progress advances once per conversation; finishing the second of four
                        // gives 50.
                        SmsProgressManager.getInstance().updateProgress(ShowSMSUtil.RESTORING, (i + 1) * 100 / catalogs.size());
                    }
                }
                finish(ShowSMSUtil.RESTORE_SUCCESS, "恢复完成");
            } catch (Exception e) {
                LogUtil.e(TAG, "restore error " + e);
                finish(ShowSMSUtil.FAIL, "恢复失败");
            }
        });
    }

    @Override
    public void showToast(boolean show) {
        mShowToast = show;
    }

    /**
     * 写入系统短信库，库中已有（号码、时间、内容相同）的短信不重复写入
     */
    private void saveToLocal(String account, List<UniMsg> msgs) throws Exception {
        ContentResolver resolver = mContext.getContentResolver();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        for (UniMsg msg : msgs) {
            // The stored address is the other party: the sender for inbox messages, the recipient
            // for sent ones.
            String address = msg.boxType == 1 ? msg.sender : msg.recipient;
            // Parses the yyyyMMddHHmmss pattern used by backup. A malformed time throws and fails
            // the whole restore.
            String date = String.valueOf(format.parse(msg.sendTime).getTime());
            // A message counts as a duplicate only if address, date in milliseconds and body all
            // match; a message that differs in any one of them is inserted.
            Cursor cursor = resolver.query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms.ADDRESS},
                    Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.DATE + "=? AND " + Telephony.Sms.BODY + "=?",
                    new String[]{address, date, msg.content}, null);
            boolean exists = cursor != null && cursor.getCount() > 0;
            // The cursor is closed before the insert, so no cursor stays open for each message.
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, msg.content);
            values.put(Telephony.Sms.DATE, Long.parseLong(date));
            // Restored messages are marked as read.
            values.put(Telephony.Sms.READ, 1);
            // boxType 1 goes to the inbox, and any other value goes to sent.
            values.put(Telephony.Sms.TYPE, msg.boxType == 1 ? Telephony.Sms.MESSAGE_TYPE_INBOX : Telephony.Sms.MESSAGE_TYPE_SENT);
            resolver.insert(Telephony.Sms.CONTENT_URI, values);
        }
    }

    private long getLastOperateTime(String account) {
        // The default of 0 makes the first auto backup for an account read all messages.
        return SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAesCryptUtil.encrypt(AES_KEY, account), 0L);
    }

    private void start(boolean backup, boolean isAuto) {
        // The status moves from pending to running only when the worker actually picks up the job.
        GlobalConfig.getInstance().setSmsBackupStatus(backup ? ShowSMSUtil.BACKUPING : ShowSMSUtil.RESTORING);
        SmsProgressManager.getInstance().setAuto(isAuto);
        // Progress is reset to 0, so a new job does not show the previous job's value.
        SmsProgressManager.getInstance().setSmsBackupProgress(0);
        // Announces the start with an SmsItem that carries the backup or restore flag and the auto
        // flag.
        MessageCenter.getInstance().sendMessage(Message.obtain(null, -2147483607, new SmsItem(backup, isAuto)));
    }

    private void finish(int status, final String text) {
        GlobalConfig.getInstance().setSmsBackupStatus(status);
        // The status code itself is used as the message what, so listeners match on ShowSMSUtil
        // codes.
        MessageCenter.getInstance().sendEmptyMessage(status);
        if (mShowToast) {
            // The toast is posted to the main looper, because finish runs on the worker thread.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show());
        }
    }
}
