/*
 * Supplies the interval sync receiver with the session that ContactSyncManager stored, so timed
 * syncs use that session.
 */
package com.chinamobile.icloud.im.sync.interval;

import android.content.Context;

import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

/**
 * 定时同步的接收者：使用ContactSyncManager.saveAuth保存的会话
 */
public class ContactIntervalSyncReceiver extends IntervalSyncReceiver {

    @Override
    public Auth getAuth(Context context) {
        return ContactSyncManager.getAuth(context);
    }
}
