/*
 * Tracks whether the configured server is reachable. start registers for connectivity broadcasts
 * and begins a sniff, every broadcast forces a new sniff, and startPing runs a separate TCP ping
 * on demand. The sniffer and the ping report through the two callback methods, which copy their
 * numbers into the shared netInfo and forward it to the NetMonitorCallback. Host and port are read
 * from NetParam's static fields at each refresh and startPing, so NetParam.reset must have run for
 * them to hold the configured target.
 */
package com.huawei.mcs.ability.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.mcloud.sdk.base.util.Logger;

/**
 * 网络探测：网络变化时（或按需）嗅探服务器是否可达及时延，按需 ping 统计时延和丢包，结果回调给 NetMonitorCallback
 */
public class NetDetector implements NetSniffer.NetSnifferCallback, NetPing.NetPingCallback {

    private static final String TAG = "NetDetector";

    /**
     * Mutated in place by refresh and both callbacks, and the same instance is handed to every
     * listener call, so a listener that keeps it sees later updates.
     */
    public NetInfo netInfo = new NetInfo();

    private final Context context;
    private final NetMonitorCallback callback;
    private NetSniffer sniffer;
    private NetPing ping;
    private boolean monitoring;
    /**
     * Counts Progress callbacks; refresh resets it to 0 so the first probe of each new sniffer
     * runs without delay.
     */
    private int snifferTries;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Any connectivity change forces a fresh sniff, cancelling one that is still running.
            refresh(true);
        }
    };

    public NetDetector(Context context, NetMonitorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean start() {
        monitor(true);
        refresh(true);
        return true;
    }

    /**
     * Unregisters before cancelling, so no broadcast can start a new sniff after the cancel.
     */
    public boolean stop() {
        monitor(false);
        cancel();
        return true;
    }

    /**
     * References are kept after cancelling; the Cancel callbacks that follow are ignored by both
     * callback methods.
     */
    public synchronized void cancel() {
        if (sniffer != null) {
            sniffer.cancel();
        }
        if (ping != null) {
            ping.cancel();
        }
    }

    /**
     * The monitoring flag makes repeated calls with the same value no-ops, so the receiver is
     * neither registered twice nor unregistered while not registered.
     */
    public synchronized void monitor(boolean enable) {
        if (enable && !monitoring) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!enable && monitoring) {
            context.unregisterReceiver(receiver);
        }
        monitoring = enable;
    }

    /**
     * 重新嗅探；不强制时已有嗅探在进行则不再发起
     */
    public synchronized void refresh(boolean forceRefresh) {
        // When not forced, a live sniffer is left to finish. When forced, it is cancelled and
        // replaced, and its later result is dropped because it no longer equals the sniffer field.
        if (sniffer != null && sniffer.isAlive()) {
            if (!forceRefresh) {
                return;
            }
            sniffer.cancel();
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active or connected network, Fail is reported at once with type none and latency
        // -1, and no sniffer is started.
        if (info == null || !info.isConnected()) {
            netInfo.netType = "none";
            netInfo.available = false;
            netInfo.latency = -1;
            callback.netMonitorCallback(netInfo, NetConstant.NetAction.Fail);
            return;
        }
        // Every connected type other than Wi-Fi, Ethernet for example, is labelled mobile.
        netInfo.netType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        snifferTries = 0;
        sniffer = new NetSniffer(NetParam.snifferModel, this);
        sniffer.snifferAddr = NetParam.addr;
        sniffer.snifferPort = NetParam.port;
        sniffer.snifferCount = NetParam.snifferCount;
        sniffer.start();
    }

    public synchronized void startPing() {
        // A ping that is already running is kept, and no second one starts.
        if (ping != null && ping.isAlive()) {
            return;
        }
        ping = new NetPing(NetConstant.NetModel.Tcp, this);
        ping.pingAddr = NetParam.addr;
        ping.pingPort = NetParam.port;
        ping.start();
    }

    public String getResult() {
        return netInfo.toString();
    }

    /**
     * Lost rate is a whole percentage: 1 lost of 3 shows as 33%.
     */
    public String getStatics() {
        return "avg=" + netInfo.pingDelayAvg + ", max=" + netInfo.pingDelayMax + ", min=" + netInfo.pingDelayMin
                + ", lost=" + netInfo.pingLostRate + "%";
    }

    @Override
    public int netSnifferCallback(Object param, NetConstant.NetAction action) {
        NetSniffer s = (NetSniffer) param;
        // For Progress, the returned value is the delay in milliseconds before the next probe.
        // Every other action returns 0.
        if (action == NetConstant.NetAction.Progress) {
            // 第一次立即嗅探，之后每次间隔 500 毫秒
            return snifferTries++ == 0 ? 0 : 500;
        }
        // Cancel events, and results from a sniffer that a later refresh replaced, leave netInfo
        // and the listener untouched.
        if (s != sniffer || action == NetConstant.NetAction.Cancel) {
            return 0;
        }
        netInfo.available = action == NetConstant.NetAction.Success;
        // Sniffer latency is kept only on Success; Fail stores -1.
        netInfo.latency = netInfo.available ? s.latency : -1;
        Logger.d(TAG, "sniffer " + action + ", " + netInfo);
        callback.netMonitorCallback(netInfo, action);
        return 0;
    }

    @Override
    public int netPingCallback(Object param, NetConstant.NetAction action) {
        NetPing p = (NetPing) param;
        // Only a Success from the current ping updates the statistics; Progress, Fail and Cancel
        // are ignored.
        if (action != NetConstant.NetAction.Success || p != ping) {
            return 0;
        }
        netInfo.pingDelayAvg = p.pingDelayAvg;
        netInfo.pingDelayMax = p.pingDelayMax;
        // When every probe was lost, the minimum is reported as 0 instead of the ping's own value.
        netInfo.pingDelayMin = p.pingCountTotal > p.pingCountLost ? p.pingDelayMin : 0;
        // Integer division, and 100 when nothing was sent: 2 lost of 5 gives 40.
        netInfo.pingLostRate = p.pingCountTotal == 0 ? 100 : p.pingCountLost * 100 / p.pingCountTotal;
        Logger.d(TAG, "ping " + getStatics());
        callback.netMonitorCallback(netInfo, action);
        return 0;
    }
}
