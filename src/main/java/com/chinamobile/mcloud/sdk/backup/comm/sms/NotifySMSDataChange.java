/*
 * Watches the system SMS provider and starts an auto backup of all conversations on each change.
 * At most one static observer is registered, and unregister clears it; both calls are
 * synchronized. Change callbacks arrive on the main looper, and the backup itself is queued on the
 * backup logic's worker.
 */
package com.chinamobile.mcloud.sdk.backup.comm.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;

/**
 * 短信自动备份：监听系统短信库，有变化时备份新短信
 */
public class NotifySMSDataChange extends ContentObserver {

    private static NotifySMSDataChange sObserver;

    private final Context mContext;
    private final String mFrom;

    private NotifySMSDataChange(Context context, String from) {
        super(new Handler(Looper.getMainLooper()));
        mContext = context;
        mFrom = from;
    }

    /**
     * @param backupNow 注册后立即备份一次
     */
    public static synchronized void registerContentObserver(Context context, boolean backupNow, String from) {
        if (sObserver == null) {
            // Only the first call's from value is kept; later calls reuse the existing observer.
            sObserver = new NotifySMSDataChange(context.getApplicationContext(), from);
            // notifyForDescendants is true, so changes to individual message URIs also trigger a
            // backup.
            context.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, sObserver);
        }
        if (backupNow) {
            // Calls onChange directly for an immediate backup, even when the observer already
            // existed.
            sObserver.onChange(false);
        }
    }

    public static synchronized void unregisterContentObserver(Context context) {
        if (sObserver != null) {
            context.getContentResolver().unregisterContentObserver(sObserver);
            sObserver = null;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        IBackupLogic logic = (IBackupLogic) LogicBuilder.getInstance(mContext).getLogicByInterfaceClass(IBackupLogic.class);
        logic.backupMsg(null, true, mFrom);
    }
}
