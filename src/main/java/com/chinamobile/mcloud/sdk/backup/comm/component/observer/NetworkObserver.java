/*
 * A singleton receiver that turns each connectivity broadcast into one of two codes sent to
 * MessageCenter. register and unregister are synchronized and guarded by mRegistered, so repeated
 * calls neither register twice nor unregister an unregistered receiver. It keeps the application
 * context, so the registration is not tied to the caller's activity.
 */
package com.chinamobile.mcloud.sdk.backup.comm.component.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.chinamobile.mcloud.sdk.backup.bean.NetworkUtil;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;

/**
 * 网络变化监听：断网发335544326，联网发335544327给MessageCenter
 */
public class NetworkObserver extends BroadcastReceiver {

    public static final int NETWORK_DISCONNECTED = 335544326;
    public static final int NETWORK_CONNECTED = 335544327;

    private static final NetworkObserver sInstance = new NetworkObserver();

    private boolean mRegistered;
    private Context mContext;

    public static NetworkObserver getInstance() {
        return sInstance;
    }

    public synchronized void register(Context context) {
        if (!mRegistered) {
            // The application context is kept so unregister can use it after the registering
            // activity is gone.
            mContext = context.getApplicationContext();
            mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mRegistered = true;
        }
    }

    public synchronized void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(this);
            mRegistered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rechecks connectivity instead of reading the intent extras. Every broadcast sends a
        // message, so repeated broadcasts in the same state send the same code again.
        MessageCenter.getInstance().sendEmptyMessage(NetworkUtil.checkNetwork(context) ? NETWORK_CONNECTED : NETWORK_DISCONNECTED);
    }
}
