/*
 * Watches the contacts Data table and starts cloud contact syncs, either automatically after local
 * edits or when a start command asks for one. onCreate sets up ContactManager, a HandlerThread
 * with ServiceHandler, the contacts logic, device registration and the observer, in that order. On
 * each change the observer checks whether the local contact count moved, then reschedules one
 * delayed message on SmartSearchHandler, so a burst of edits produces a single automatic sync.
 * Start commands go to ServiceHandler on the HandlerThread, which starts a non-automatic sync when
 * the intent asks for one. Both paths end in startSyncFromCloudLocal, which does nothing while a
 * sync is already running.
 */
package com.chinamobile.mcloud.sdk.backup.contacts;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;

import com.chinamobile.icloud.im.aoe.util.AOEHelperUtils;
import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ConfigUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ContactUtil;
import com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.base.util.Logger;

public class PushService extends Service {
    private final static String TAG = "PushService";

    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the service. Its message 0 is the delayed automatic sync.
     */
    private final SmartSearchHandler mSmartSearchHandler = new SmartSearchHandler();
    /**
     * Looked up from LogicBuilder in onCreate. The observer reads it to skip scheduling while
     * contacts work is already running.
     */
    IContactsLogic mContactsLogic = null;

    /**
     * Assigned in onCreate and read from onStartCommand and onDestroy. Its looper belongs to the
     * HandlerThread started in onCreate, so start requests are handled off the main thread.
     */
    private volatile ServiceHandler mServiceHandler;
    public final static String EXTRA_AUTOSYNC_CHANGE = "extra_autosync_change";
    int changeCount=0;
    /**
     * Its onChange does two independent jobs: it records whether the local contact count changed,
     * and it reschedules the debounced automatic sync.
     */
    class ContactContentObserverImpl extends ContentObserver {
        Context mContext;
        public ContactContentObserverImpl( Context context,Handler handler) {
            super(handler);
            mContext = context;
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logger.d(TAG, "ContactContentObserverImpl onChange");
            // The recount runs only while the changed flag is still false, so later changes skip
            // it once the flag is set. The stored count is refreshed even when it is equal: old 10
            // and new 12 sets the flag and stores 12, while old 12 and new 12 only stores 12.
            if (!ConfigUtil.getContactLocalChanged(mContext)) {
                ThreadRunner.runInNewThread(new Runnable() {
                    @Override
                    public void run() {
                        int contactLocalNumOld = ConfigUtil.getContactLocalNum(mContext);
                        int contactLocalNumNew = ContactUtil.getLocalContactNum(mContext);
                        if (contactLocalNumNew != contactLocalNumOld) {
                            ConfigUtil.setContactLocalChanged(mContext, true);
                        }
                        ConfigUtil.setContactLocalNum(mContext, contactLocalNumNew);
                    }
                });
            }

            //是否符合自动同步条件
            if ( ConfigUtil.checkAppVersionCanSync(mContext)) {
                return;
            }
            // Scheduling goes on only when checkAppVersionCanSync returned false, the auto-sync
            // type is 0, and the contacts logic is not running.
            int addressAutoSyncType = ConfigUtil.getAddressAutoSyncType(mContext);
            if (addressAutoSyncType != 0) {
                return;
            }
            //判断通讯录是否正在使用
            if (mContactsLogic.getContactsRunning())
                return;
            // A message whose when time is still in the future is removed, so each change restarts
            // the wait. Changes at 0 s and 4 s give one sync at about 14 s.
            if (msg != null && (msg.getWhen() - SystemClock.uptimeMillis()) > 0) {
                Logger.d(TAG, (msg.getWhen() - SystemClock.uptimeMillis()) + "");
                mSmartSearchHandler.removeMessages(0);
            }
            //同步动作
            msg = mSmartSearchHandler.obtainMessage(0);
            // The delay is in milliseconds. The message is kept in msg so that the next change can
            // find it.
            mSmartSearchHandler.sendMessageDelayed(msg, 10 * 1000);
        }
    }

    /**
     * Last delayed sync message sent to mSmartSearchHandler, or null before the first change. Only
     * its when time is read.
     */
    private Message msg;
    private ContactContentObserverImpl mContactContentObserver;
    /**
     * Stores the current local count as the baseline that the observer compares against. initSync
     * calls it on a new thread.
     */
    private void updateLocalContactNum() {
        ConfigUtil.setContactLocalNum(this, ContactUtil.getLocalContactNum(this));
    }

    public static void deviceRegister(Context c) {
        deviceRegister(c, null);
    }

    /**
     * Registers with this package's versionName. If the package lookup throws, the stack trace is
     * printed and registration is skipped.
     */
    private static void doRegister(Context context, PermissionManage.ICheckPermission pl) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null) {
            AOEHelperUtils.doRegister(context, pi.versionName, "mcontact_sdk_huawei", pl);
        }
    }

    private static  boolean queryRegister(Context context) {
        return AOEHelperUtils.is_reg_success(context);
    }

    /**
     * doRegister is skipped once AOEHelperUtils reports a successful registration, so the call in
     * every onCreate only registers until the first success.
     */
    public static void deviceRegister(Context c, PermissionManage.ICheckPermission pl) {
        if (!queryRegister(c)) {
            doRegister(c, pl);
        }
    }

    public void initSync() {
        // With a null handler, onChange is called directly instead of being posted through a
        // Handler. The false argument limits notifications to the Data URI itself, not to
        // descendant URIs.
        ContactContentObserverImpl contactContentObserverImpl = new ContactContentObserverImpl(this, null);
        mContactContentObserver = contactContentObserverImpl;
        // 监听联系人数据变化
        getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI,
                false, contactContentObserverImpl);
        //本地联系人数量更新
        ThreadRunner.runInNewThread(() -> {
            updateLocalContactNum();
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialized only when no instance exists, so later service creations reuse it.
        if (ContactManager.getInstance() == null) {
            ContactManager.init(this);
        }
        HandlerThread thread = new HandlerThread("Service- PushService + ");
        thread.start();
        Looper mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
        mContactsLogic = (IContactsLogic) LogicBuilder.getInstance(this).getLogicByInterfaceClass(IContactsLogic.class);
        // Registration and the observer come after the handler thread and logic exist, because
        // onChange calls mContactsLogic.
        deviceRegister(this);
        initSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContactContentObserver != null) {
            getContentResolver().unregisterContentObserver(mContactContentObserver);
        }
        // Quitting the looper ends the HandlerThread, and messages still queued on it are dropped.
        mServiceHandler.getLooper().quit();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start request is handed to the HandlerThread with its startId and intent.
        // START_STICKY lets the system recreate the service after it is killed. The restart may
        // deliver a null intent, which ServiceHandler ignores.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
        return Service.START_STICKY;

    }

    @SuppressLint("HandlerLeak")
    private class SmartSearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 0 is the debounced automatic sync. It runs on the looper this handler was bound
            // to.
            switch (msg.what) {
                case 0:
                    startSyncFromCloudLocal(getApplicationContext(), true);

                    changeCount=0;
                    break;
            }
        }
    }

    /***
     * @param context  上下文
     * @param auto true 自动 false 非自动
     */
    private void startSyncFromCloudLocal(Context context, boolean auto) {
        // ContactSyncManager is initialized on first use. Nothing starts when no Auth is stored or
        // a sync is already running, so overlapping triggers collapse into one.
        if (ContactSyncManager.getInstance() == null) {
            ContactSyncManager.init(context);
        }
        Auth auth = ContactSyncManager.getAuth(context);
        if (auth == null || ContactSyncManager.getInstance().getRunningStatus()) {
            return;
        }
        // Only the automatic path sets the sync frequency to "-2"; syncs from start commands keep
        // the stored value.
        if (auto) {
            auth.setSyncFrequency("-2");
        }
        ContactSyncManager.getInstance().startSyncTask(auth, ContactSyncManager.getAutoSync(context));
    }

    /**
     * Only intents with EXTRA_AUTOSYNC_CHANGE set to true start a sync, and that sync is marked
     * non-automatic.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                boolean change = intent.getBooleanExtra(EXTRA_AUTOSYNC_CHANGE, false);
                if (change) {
                    startSyncFromCloudLocal(getApplicationContext(), false);
                }

            }
        }
    }
}
