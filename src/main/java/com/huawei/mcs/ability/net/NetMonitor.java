/*
 * Keeps one process-wide NetDetector and routes static monitor, ping and refresh requests to it,
 * creating it lazily from the stored context and callback. reg must run first: it resets NetParam,
 * records the callback and the runtime context, and replaces any existing detector with a freshly
 * started one. Calling reg with null stops the current detector instead. Until reg has stored both
 * values, monitor, ping and refresh only log. The read-only accessors return null while no
 * detector exists.
 */
package com.huawei.mcs.ability.net;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.McsRuntime;

/**
 * 网络探测
 * 
 */
public class NetMonitor
{
    /**
     * Replaced on each successful reg and never set back to null here, so after reg(null) the
     * stopped detector stays and the accessors keep returning its data.
     */
    private static NetDetector netDetector = null;
    
    private static NetMonitorCallback netCallback = null;
    
    /**
     * Set only by reg, and only when McsRuntime.getContext() is non-null; together with
     * netCallback it decides whether a detector can be created lazily.
     */
    private static Context appContext = null;
    
    public static void cancel()
    {
        if (netDetector != null)
        {
            netDetector.cancel();
        }
    }
    
    public static NetInfo getLast()
    {
        return (netDetector != null) ? netDetector.netInfo : null;
    }
    
    public static String getResult()
    {
        return null == netDetector ? null : netDetector.getResult();
    }
    
    public static String getStatics()
    {
        return null == netDetector ? null : netDetector.getStatics();
    }
    
    public synchronized static void monitor(boolean enable)
    {
        if (netDetector != null)
        {
            netDetector.monitor(enable);
        }
        else
        {
            // Lazy path: a detector is built only after reg has stored both values; otherwise the
            // request is dropped with a log line.
            if ((null != appContext) && (null != netCallback))
            {
                netDetector = new NetDetector(appContext, netCallback);
                netDetector.start();
            }
            else
            {
                Logger.d("refresh", "conflict");
            }
        }
    }

    public static synchronized void ping()
    {
        if (netDetector != null)
        {
            netDetector.startPing();
        }
        else
        {
            if ((null != appContext) && (null != netCallback))
            {
                netDetector = new NetDetector(appContext, netCallback);
                // Unlike monitor and refresh, the lazily created detector is given startPing here,
                // not start.
                netDetector.startPing();
            }
            else
            {
                Logger.d("refresh", "conflict");
            }
        }
    }
    
    public synchronized static void refresh(boolean forceRefresh)
    {
        if (netDetector != null)
        {
            netDetector.refresh(forceRefresh);
        }
        else
        {
            if ((null != appContext) && (null != netCallback))
            {
                netDetector = new NetDetector(appContext, netCallback);
                netDetector.start();
            }
            else
            {
                Logger.d("refresh", "conflict");
            }
        }
    }
    
    public synchronized static boolean reg(NetMonitorCallback callback)
    {
        if (null == callback)
        {
            return (netDetector != null) ? netDetector.stop() : false;
        }
        NetParam.reset();
        // The callback is stored before the context check, so a reg that fails on a null context
        // still replaces netCallback while appContext keeps any earlier value.
        netCallback = callback;
        Context context = McsRuntime.getContext();
        if (null == context)
        {
            Logger.e("NetMonitor", "reg, context is null");
            return false;
        }
        appContext = context;
        if (netDetector == null)
        {
            netDetector = new NetDetector(context, callback);
            return netDetector.start();
        }
        // 停止上一轮后启动一次新的
        netDetector.stop();
        netDetector = new NetDetector(appContext, callback);
        return netDetector.start();
    }
}
