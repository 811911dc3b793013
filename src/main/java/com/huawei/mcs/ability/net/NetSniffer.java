/*
 * A thread that probes a target up to snifferCount times, stopping at the first positive latency,
 * with the method picked by model, and reports through NetSnifferCallback. Before each attempt it
 * calls the callback with Progress, and the returned int is the wait in ms before probing; a
 * negative value ends the loop. The run ends with Cancel if cancelled, Fail if latency is
 * negative, else Success, and latency keeps the measured value. HTTP mode fetches a configured URL
 * and counts it only if the body contains a configured marker.
 */
package com.huawei.mcs.ability.net;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetSniffer extends Thread
{
    public interface NetSnifferCallback
    {
        public int netSnifferCallback(Object param, NetConstant.NetAction action);
    }
    
    private static final String TAG = "NetSniffer";
    
    protected NetModel model = NetModel.Tcp;
    
    protected String snifferAddr = "";
    
    protected int snifferPort = 0;
    
    protected int snifferTimeout = 2000;
    
    /**
     * Maximum attempts; the loop stops early at the first latency above 0.
     */
    protected int snifferCount = 10;
    
    protected int latency = 0;
    
    /**
     * Replaced by each Progress callback's return value before it is used as a sleep.
     */
    private int wait = 500;
    
    /**
     * Volatile so a cancel() from another thread is seen by the probing loop.
     */
    private volatile boolean cancel;
    
    private NetSnifferCallback mCallback = null;
    
    public NetSniffer(NetSnifferCallback callback)
    {
        model = NetModel.Tcp;
        mCallback = callback;
    }
    
    public NetSniffer(NetModel model, NetSnifferCallback callback)
    {
        this.model = model;
        mCallback = callback;
    }
    
    public void cancel()
    {
        cancel = true;
    }
    
    private int snifferDummy()
    {
        
        return 10;
    }
    
    /**
     * The URL comes from NET_SNIFFER_URL, falling back to NET_DETECT_URL. The timing covers
     * opening the connection and reading the whole body, clamped to 0 to 2000 ms. The result is -1
     * when no URL is set, on any exception, or when the marker is missing.
     */
    private int snifferHttp()
    {
        Logger.d(TAG, "start snifferHttp.");
        int ret = -1;
        String result = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        
        try
        {
            String path = McsConfig.get("NET_SNIFFER_URL");
            if (StringUtil.isNullOrEmpty(path))
            {
                path = McsConfig.get("NET_DETECT_URL");
                if (StringUtil.isNullOrEmpty(path))
                {
                    Logger.d(TAG, "snifferUrl is null.");
                    return -1;
                }
            }
            
            Logger.d(TAG, "snifferUrl = " + path);
            
            long start = System.currentTimeMillis();
            URL url = new URL(path);
            
            // 打开连接，强制转型
            conn = (HttpURLConnection)url.openConnection();
            // The same timeout applies to connecting and to each read.
            conn.setConnectTimeout(snifferTimeout);
            conn.setReadTimeout(snifferTimeout);
            
            in = new InputStreamReader(conn.getInputStream());
            
            // 缓冲数据
            BufferedReader bufferedReader = new BufferedReader(in);
            // 存放数据
            StringBuffer sb = new StringBuffer();// 新建一个可变对象
            
            String line = null;
            while ((line = bufferedReader.readLine()) != null)
            {
                sb.append(line);
            }
            result = sb.toString();
            long end = System.currentTimeMillis();
            long peroid = end - start;
            // A clock that steps backwards yields 0, and slow responses report 2000 ms rather than
            // their real time.
            if (peroid < 0)
            {
                peroid = 0;
            }
            
            if (peroid > 2000)
            {
                peroid = 2000;
                
            }
            
            ret = (int)peroid;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    
                    e.printStackTrace();
                    // A failed close turns the measured time into -1 even if the body matched.
                    ret = -1;
                }
            }
        }
        
        Logger.d(TAG, "get snifferHttp result = " + result);
        // Success needs the NET_SNIFFER_MAGIC config value inside the body; with that key unset
        // every HTTP probe returns -1.
        if (result != null && McsConfig.get("NET_SNIFFER_MAGIC") != null)
        {
            if (result.contains(McsConfig.get("NET_SNIFFER_MAGIC")))
            {
                Logger.d(TAG, "get snifferHttp success");
                return ret;
            }
        }
        
        return -1;
    }
    
    private int snifferSystem()
    {
        return NetUtils.tryReachable(snifferAddr, snifferTimeout);
    }
    
    private int snifferTcp()
    {
        
        // A rejected address or port returns snifferDummy's fixed 10, which the loop treats as a
        // success.
        if (NetUtils.isAvaliableAddr(snifferAddr) && NetUtils.isAvaliablePort(snifferPort))
        {
            return NetUtils.tryTcpPort(snifferAddr, snifferPort, snifferTimeout);
        }
        Logger.e(TAG, "Conflict in tcp sniffer addr/port: " + snifferAddr + ":" + snifferPort);
        return snifferDummy();
    }
    
    private int snifferIcmp()
    {
        return 10;
    }
    
    private void sleepWithBreak(int bound)
    {
        
        final int unit = 100;
        for (int sleep = 0; sleep < bound; sleep += unit)
        {
            if (cancel)
            {
                Logger.d("netPing", "CANCELED.");
                break;
            }
            
            if (Thread.interrupted())
            {
                Logger.d("netPing", "interrupted.");
                break;
            }
            
            try
            {
                Thread.sleep(unit);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        
    }
    
    private void startSniffer()
    {
        int i = 0;
        for (i = 0; i < snifferCount; i++)
        {
            if (cancel)
            {
                break;
            }
            wait = mCallback.netSnifferCallback(this, NetAction.Progress);
            if (wait < 0)
            {
                // Stops before probing; latency keeps its last value, 0 if no probe ran, so the
                // run then ends with Success.
                break;
            }
            
            sleepWithBreak(wait);
            
            if (cancel)
            {
                break;
            }
            
            NetModel Model = model;
            
            if (NetModel.Tcp == Model)
            {
                latency = snifferTcp();
            }
            else if (NetModel.Icmp == Model)
            {
                latency = snifferIcmp();
            }
            else if (NetModel.Dummy == Model)
            {
                latency = snifferDummy();
            }
            else if (NetModel.Http == Model)
            {
                latency = snifferHttp();
            }
            else if (NetModel.System == Model)
            {
                latency = snifferSystem();
            }
            else
            {
                latency = -1;
                Logger.d("startSniffer", "Conflict in Model");
                break;
            }
            
            // Only a positive latency ends the loop early; 0 or negative tries again until
            // snifferCount is used up.
            if (latency > 0)
            {
                break;
            }
            
        }
        
        // Cancel takes priority over Fail, so a cancelled run never reports Fail.
        if (cancel)
        {
            mCallback.netSnifferCallback(this, NetAction.Cancel);
            return;
        }
        if (latency < 0)
        {
            mCallback.netSnifferCallback(this, NetAction.Fail);
            return;
        }
        mCallback.netSnifferCallback(this, NetAction.Success);
    }
    
    @Override
    public void run()
    {
        startSniffer();
    }
    
}
