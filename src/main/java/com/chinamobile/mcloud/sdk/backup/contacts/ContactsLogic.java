/*
 * Drives contact backup and restore through ContactSyncManager. addToTaskMgr picks the sync action
 * from the task type, records the op state and starts the task with the stored auth. The listener
 * forwards progress only when the whole percent changes; when the sync ends, onTaskFinish stores
 * counts and times and sends MSG_TASK_FINISH. The cloud contact lookup runs a separate JSON-RPC
 * contact/list call on a new thread, keeps the result in mContactsList and announces it, and
 * sortContacts then orders a list by pinyin initial and then name.
 */
package com.chinamobile.mcloud.sdk.backup.contacts;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Message;

import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.ContactAction;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.SyncAction;
import com.chinamobile.icloud.im.sync.platform.SyncContactJsonProducer;
import com.chinamobile.icloud.im.sync.model.RawContact;
import com.chinamobile.icloud.im.sync.util.ConnObservable;
import com.chinamobile.icloud.im.sync.util.HttpUtils;
import com.chinamobile.mcloud.sdk.backup.contacts.model.SysAccountMgr;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ContactUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录备份（覆盖/合并上传）、恢复（合并下载）和云端联系人查询，经ContactSyncManager与同步服务器交互，
 * 进度和结果经MessageCenter通知界面
 */
public class ContactsLogic extends BaseLogic implements IContactsLogic {

    /** 任务结束（arg1：1 备份成功，2 恢复成功，5 断网暂停，0 失败）、任务进度（arg1：百分比） */
    public static final int MSG_TASK_FINISH = 1342177291;
    public static final int MSG_TASK_PROGRESS = 1342177292;
    /** 云端联系人已取回、已排序、取回失败 */
    public static final int MSG_CLOUD_CONTACTS_LOADED = 1342177289;
    public static final int MSG_CLOUD_CONTACTS_SORTED = 1342177288;
    public static final int MSG_CLOUD_CONTACTS_FAILED = 1342177290;

    /**
     * The id of the running sync action, or 0 when idle; mListener.getAction exposes it.
     */
    private volatile int mAction = 0;
    /**
     * The last percent sent, used to skip repeated progress messages.
     */
    private volatile int mProgress = 0;
    /**
     * The type of the last started task, kept so that a task paused by the network can be saved
     * for retry.
     */
    private int mType;
    /**
     * getCloudContacts replaces this list as a whole instead of changing it, so readers always see
     * the last loaded list.
     */
    private List<SysAccountMgr.ContactEntity> mContactsList = new ArrayList<SysAccountMgr.ContactEntity>();

    private final TaskListener mListener = new TaskListener() {
        @Override
        public int getAction() {
            return mAction;
        }
    };

    private final ContactSyncManager.ContactSyncListener mSyncListener = new ContactSyncManager.ContactSyncListener() {
        @Override
        public void onPreExecuteAuthSession(Auth auth) {
        }

        @Override
        public void onThrowException(Auth auth, SyncAction action, Exception e) {
        }

        @Override
        public void onSync(Auth auth, SyncAction action, boolean result) {
            onTaskFinish(result);
        }

        @Override
        public void onRunning() {
        }

        @Override
        public void onProgress(Auth auth, ContactAction action, int max, int progress) {
            // Whole percent in integer math, and 0 when max is 0 or less. For example, 37 of 150
            // gives 24, and a message is sent only when this differs from the last value sent.
            int percent = max <= 0 ? 0 : progress * 100 / max;
            if (percent != mProgress) {
                mProgress = percent;
                send(MSG_TASK_PROGRESS, percent);
            }
        }

        @Override
        public void onExecuting(Auth auth, SyncAction action) {
        }

        @Override
        public void onAuthSession(Auth auth, boolean result) {
            if (!result) {
                // 会话失效：清除后重新换取
                ContactSyncManager.saveAuth(mContext, null);
                ContactUtil.checkAndExchangeToken(mContext);
            }
        }

        @Override
        public void onSyncFailData(List files) {
        }

        @Override
        public void onHttpResponeText(String msedLoc, String responeText) {
        }

        @Override
        public boolean isContactCanReadAndWrite() {
            // A negative local count is treated as having no access to contacts.
            return ContactSyncManager.getLocalContactCounts(mContext) >= 0;
        }

        @Override
        public boolean isReContactCanReadAndWrite() {
            return isContactCanReadAndWrite();
        }
    };

    /**
     * Every message carries a code in what and one int in arg1, with no object attached.
     */
    private static void send(int what, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        MessageCenter.getInstance().sendMessage(message);
    }

    @Override
    public boolean getContactsRunning() {
        return ContactUtil.isContactsRunning(mContext);
    }

    @Override
    public boolean preStartContactsAutoSync() {
        // Initializes the sync manager on first use.
        if (ContactSyncManager.getInstance() == null) {
            ContactSyncManager.init(mContext);
        }
        // Returns true only with an effective token; otherwise a token exchange starts and the
        // result is false.
        if (ContactUtil.isEffectiveToken(mContext)) {
            return true;
        }
        ContactUtil.checkAndExchangeToken(mContext);
        return false;
    }

    @Override
    public void addToTaskMgr(int type, int maxNum) {
        // Cover backup maps to CONTACT_UPLOAD and merge backup to CONTACT_UPLOAD_APPEND; any other
        // type maps to CONTACT_DOWNLOAD_APPEND.
        SyncAction action = type == TYPE_BACKUP_COVER ? SyncAction.CONTACT_UPLOAD
                : type == TYPE_BACKUP_MERGE ? SyncAction.CONTACT_UPLOAD_APPEND : SyncAction.CONTACT_DOWNLOAD_APPEND;
        mType = type;
        mAction = action.getId();
        mProgress = 0;
        // Op state is 2 for restore and 1 for either backup; onTaskFinish reads it to choose which
        // counts to store.
        ContactUtil.setConatctsOpState(type == TYPE_RECOVER ? 2 : 1);
        ContactSyncManager manager = ContactSyncManager.getInstance();
        // The listener is set before the task starts, so every callback from the task reaches it.
        manager.setContactSyncListener(mSyncListener);
        manager.startSyncTask(ContactSyncManager.getAuth(mContext), action);
    }

    private void onTaskFinish(boolean result) {
        int state = ContactUtil.getConatctsOpState();
        String phone = ConfigUtil.getPhoneNumber(mContext);
        int arg = 0;
        if (result) {
            // arg1 is 2 after a restore and 1 after a backup.
            arg = state == 2 ? 2 : 1;
            ConfigUtil.LocalConfigUtil.putEncryptionLong(mContext, phone + "contacts_the_lastest_operate_time", System.currentTimeMillis());
            SharePreferencesUtil.putInt("contacts_last_type", mAction);
            int local = ContactSyncManager.getLocalContactCounts(mContext);
            if (state == 2) {
                int before = ConfigUtil.LocalConfigUtil.getEncryptionInt(mContext, phone + "contacts_last_local_num");
                // Added count = local now − local before, with a negative before treated as 0 and
                // the result floored at 0. For example, before 120 and now 150 gives 30.
                ConfigUtil.LocalConfigUtil.putInt(mContext, phone + "contacts_last_recover_add_num", Math.max(0, local - Math.max(0, before)));
            } else {
                ConfigUtil.LocalConfigUtil.putInt(mContext, phone + "contacts_last_backup_num", local);
            }
            // 任务改变了云端数量：留下新的云端数量，界面在任务结束时读取
            int cloud = ContactSyncManager.getInstance().getRemoteContactCounts(ContactSyncManager.getAuth(mContext));
            if (cloud >= 0) {
                ConfigUtil.LocalConfigUtil.putEncryptionInt(mContext, phone + "contacts_last_cloud_num", cloud);
            }
        } else if (!NetworkUtil.isActiveNetworkConnected(mContext) && state != 0) {
            arg = 5;
            ContactUtil.saveRetryOpr(mContext, mType);
        }
        // Reset before sending, so a listener that calls getAction on the finish message sees no
        // running task.
        mAction = 0;
        send(MSG_TASK_FINISH, arg);
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
    }

    @Override
    public TaskListener getListener() {
        return mListener;
    }

    @Override
    public boolean getServiceRunning() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running services for PushService by class name and returns true on the first
        // match.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (PushService.class.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void getCloudContacts(int count) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    // Needs a stored auth with a session; a missing one or any parse error falls
                    // through to the catch and sends MSG_CLOUD_CONTACTS_FAILED.
                    params.put("session", ContactSyncManager.getAuth(mContext).getSession());
                    JSONObject request = new JSONObject();
                    request.put("jsonrpc", "2.0");
                    request.put("method", "contact/list");
                    request.put("params", params);
                    request.put("id", System.currentTimeMillis());
                    // A blocking HTTP call on this worker thread; the answer must contain
                    // result.contacts.
                    JSONObject answer = new JSONObject(HttpUtils.syncContacts(HttpUtils.getSyncUrl(), new ConnObservable(),
                            new SyncContactJsonProducer(request.toString())));
                    List<RawContact> contacts = new Gson().fromJson(answer.getJSONObject("result").getJSONArray("contacts").toString(),
                            new TypeToken<List<RawContact>>() {}.getType());
                    List<SysAccountMgr.ContactEntity> list = new ArrayList<SysAccountMgr.ContactEntity>();
                    for (RawContact contact : contacts) {
                        list.add(SysAccountMgr.ContactEntity.from(contact));
                    }
                    mContactsList = list;
                    // The same count is sent under two codes, MSG_CLOUD_NUM and
                    // MSG_CLOUD_CONTACTS_LOADED.
                    send(ContactUtil.MSG_CLOUD_NUM, list.size());
                    send(MSG_CLOUD_CONTACTS_LOADED, list.size());
                } catch (Exception e) {
                    e.printStackTrace();
                    send(MSG_CLOUD_CONTACTS_FAILED, 0);
                }
            }
        });
    }

    @Override
    public List<SysAccountMgr.ContactEntity> getContactsList() {
        return mContactsList;
    }

    @Override
    public void sortContacts(List<SysAccountMgr.ContactEntity> list) {
        // Sorts in place, first by pinyin initial and then by display name. Names are compared as
        // strings, so a null name becomes the text null and still sorts.
        Collections.sort(list, new Comparator<SysAccountMgr.ContactEntity>() {
            @Override
            public int compare(SysAccountMgr.ContactEntity a, SysAccountMgr.ContactEntity b) {
                int c = Character.compare(a.getFirstPinyin(), b.getFirstPinyin());
                return c != 0 ? c : String.valueOf(a.getDisplayName()).compareTo(String.valueOf(b.getDisplayName()));
            }
        });
        // Sends the sorted count on the caller's thread once sorting is done.
        send(MSG_CLOUD_CONTACTS_SORTED, list.size());
    }
}
