/*
 * Shared helpers around the contacts sync library. They make sure ContactSyncManager is
 * initialized before use, keep a process-wide operation state, and exchange the cloud login token
 * for a sync session. They also post local and cloud contact counts to a Handler from background
 * threads. A task cut off by lost network is recorded per account and re-queued through
 * IContactsLogic.addToTaskMgr when checkIfNeedRetryOpr later finds the network back and no sync
 * running.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.AbAsyncTask;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.backup.contacts.IContactsLogic;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;

/**
 * 通讯录备份的公共操作：同步会话、联系人数量、任务状态
 */
public class ContactUtil {

    /** 云端联系人数量、本地联系人数量 */
    public static final int MSG_CLOUD_NUM = 1342177284;
    public static final int MSG_LOCAL_NUM = 1342177285;

    /** 通讯录同步登录时的token来源 */
    private static final String TOKEN_FROM = "mcloud_sdk";

    private static final String KEY_RETRY_TYPE = "contacts_retry_type";

    /** 0 空闲，1 备份，2 恢复，3 同步，5 等待取消 */
    private static volatile int sOpState = 0;

    /**
     * The state field is volatile, so a value set on one thread is seen by readers on others.
     */
    public static int getConatctsOpState() {
        return sOpState;
    }

    public static void setConatctsOpState(int state) {
        sOpState = state;
    }

    /**
     * Lazily creates the sync manager; every getInstance() use in this class goes through here
     * first.
     */
    private static void init(Context context) {
        if (ContactSyncManager.getInstance() == null) {
            ContactSyncManager.init(context);
        }
    }

    public static boolean isContactsRunning(Context context) {
        init(context);
        return ContactSyncManager.getInstance().getRunningStatus();
    }

    public static void stopContactsTask(Context context) {
        // Cancels only when a sync is running, but always resets the state to idle (0).
        if (isContactsRunning(context)) {
            ContactSyncManager.getInstance().cancel();
        }
        sOpState = 0;
    }

    /**
     * 已保存当前账号的同步会话
     */
    public static boolean isEffectiveToken(Context context) {
        Auth auth = ContactSyncManager.getAuth(context);
        // Valid only when a session exists and belongs to the current account, so switching
        // accounts forces a new exchange.
        return auth != null && !TextUtils.isEmpty(auth.getSession())
                && TextUtils.equals(auth.getUsername(), CloudSdkAccountManager.getUserInfo().getAccount());
    }

    /**
     * 用云盘登录的token换取通讯录同步会话并保存
     */
    public static void checkAndExchangeToken(final Context context) {
        // Returns early when a matching session is already saved; otherwise the result arrives
        // through the callback below.
        if (isEffectiveToken(context)) {
            return;
        }
        init(context);
        final UserInfo user = CloudSdkAccountManager.getUserInfo();
        ContactSyncManager.getInstance().loginByOtherToken(new Auth(), user.getToken(), TOKEN_FROM, user.getAccount(), null,
                new AbAsyncTask() {
                    @Override
                    public void onPostExecute(String msgId, Auth auth) {
                        // Saves only a successful login with a non-empty session; a failed
                        // exchange stores nothing, so the next call tries again.
                        if (auth.isAuth() && !TextUtils.isEmpty(auth.getSession())) {
                            ContactSyncManager.saveAuth(context, auth);
                            // Also records the session's username under the plain "phone_number"
                            // key, which has no account prefix.
                            ConfigUtil.LocalConfigUtil.sp(context).edit().putString("phone_number", auth.getUsername()).apply();
                        }
                    }
                });
    }

    public static int getLocalContactNum(Context context) {
        return ContactSyncManager.getLocalContactCounts(context);
    }

    /**
     * Counts on a new thread and sends MSG_LOCAL_NUM with the count in arg1, so the value reaches
     * the handler's own thread.
     */
    public static void notifyChangeLocalNum(final Context context, final Handler handler) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(MSG_LOCAL_NUM, getLocalContactNum(context), 0));
            }
        });
    }

    public static void notifyChangeCloudNum(final Context context, final Handler handler) {
        ThreadRunner.runInNewThread(new Runnable() {
            @Override
            public void run() {
                // Without a saved session the cloud count is reported as -1 instead of being
                // queried.
                Auth auth = ContactSyncManager.getAuth(context);
                init(context);
                int count = auth == null ? -1 : ContactSyncManager.getInstance().getRemoteContactCounts(auth);
                handler.sendMessage(handler.obtainMessage(MSG_CLOUD_NUM, count, 0));
            }
        });
    }

    /** 记下因断网中断的任务，网络恢复后重试 */
    public static void saveRetryOpr(Context context, int type) {
        // Stored per account; the value is an IContactsLogic task type.
        ConfigUtil.LocalConfigUtil.putInt(context, ConfigUtil.getPhoneNumber(context) + KEY_RETRY_TYPE, type);
    }

    public static void checkIfNeedRetryOpr(Context context, IContactsLogic logic) {
        String key = ConfigUtil.getPhoneNumber(context) + KEY_RETRY_TYPE;
        int type = ConfigUtil.LocalConfigUtil.getInt(context, key);
        // Retries only when a type above 0 is saved, a network is connected and no sync is
        // running; -1 means nothing is pending.
        if (type > 0 && NetworkUtil.isActiveNetworkConnected(context) && !isContactsRunning(context)) {
            // The marker is cleared before queuing, so the next check does not queue the same task
            // again.
            ConfigUtil.LocalConfigUtil.putInt(context, key, -1);
            logic.addToTaskMgr(type, 0);
        }
    }
}
