/*
 * A thread that measures latency and loss to pingAddr over pingCycles cycles, using the method
 * chosen by model. It reports through NetPingCallback: Progress after each cycle, then Cancel or
 * Success at the end. TCP mode, also used for Http and unknown models, starts pingThreadsPerCycle
 * TcpSimPing threads. Each of these times pingPacketsPerThread connections, and their counters are
 * then folded into the outer fields. ICMP mode runs the system ping command and parses its
 * summary. Results collect in the protected fields of the object passed to the callback. cancel()
 * only sets a flag that the loops poll, so stopping takes effect at the next check.
 */
package com.huawei.mcs.ability.net;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.ability.net.NetConstant.NetAction;
import com.huawei.mcs.ability.net.NetConstant.NetModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetPing extends Thread
{
    public interface NetPingCallback
    {
        public int netPingCallback(Object param, NetConstant.NetAction action);
    }
    
    protected NetModel model = NetModel.Tcp;
    
    protected String pingAddr = "";
    
    protected int pingPort = 0;
    
    /**
     * Per-connection timeout in milliseconds, handed to NetUtils.tryTcpPort.
     */
    protected int pingTimeout = 2000;
    
    protected int pingCycles = 1;
    
    /***
     * 每个周期ping的线程数
     */
    protected int pingThreadsPerCycle = 5;
    
    /***
     * 每个线程ping的包数
     */
    protected int pingPacketsPerThread = 2;
    
    /**
     * Wait in milliseconds before every cycle, including the first; 0 skips it.
     */
    protected int pingIntervalPerCycle = 0;
    
    /**
     * Gap between starting TCP threads, and also the poll period while waiting for them to finish.
     */
    protected int pingIntervalPerThread = 200;
    
    /**
     * Pause after each packet inside a TcpSimPing thread.
     */
    protected int pingIntervalPerPacket = 1000;
    
    protected int pingDelayAvg = 0;
    
    protected int pingDelayMax = 0;
    
    /**
     * Starts very large so the first measured delay replaces it; it keeps this value if no packet
     * succeeds.
     */
    protected int pingDelayMin = 1000000000;
    
    /**
     * Sum of the delays of received TCP packets; divided by the received count to give the
     * average.
     */
    protected int pingDelayAll = 0;
    
    protected int pingCountTotal = 0;
    
    protected int pingCountLost = 0;
    
    protected int pingLostRate = 0;
    
    /**
     * Fixed results used by pingDummy, and by pingTcp when the address or port is rejected.
     */
    final int pingAvgDummy = 10;
    
    final int pingMaxDummy = 10;
    
    final int pingMinDummy = 10;
    
    final int pingCountDummy = 10;
    
    final int pingLostDummy = 0;
    
    /**
     * Set by cancel() from another thread and polled here and by every TcpSimPing thread.
     */
    private boolean cancel = false;
    
    private NetPingCallback mCallback = null;
    
    public NetPing(NetModel Model, NetPingCallback callback)
    {
        mCallback = callback;
        model = Model;
    }
    
    public NetPing(NetPingCallback callback)
    {
        mCallback = callback;
    }
    
    public void cancel()
    {
        cancel = true;
    }
    
    private void pingDummy()
    {
        // Overwrites rather than adds, so a dummy result replaces what earlier cycles produced;
        // pingCountLost and pingDelayAll are left untouched.
        pingDelayAvg = pingAvgDummy;
        pingDelayMax = pingMaxDummy;
        pingDelayMin = pingMinDummy;
        pingCountTotal = pingCountDummy;
        pingLostRate = pingLostDummy;
    }
    
    private void pingIcmp()
    {
        BufferedReader buf = null;
        Process process = null;
        try
        {
            // With the defaults, 5 threads times 2 packets gives "ping -c 10 <addr>", the same
            // packet count the TCP mode sends.
            String cmd =
                "ping -c " + pingThreadsPerCycle * pingPacketsPerThread + " " + pingAddr;
            process = Runtime.getRuntime().exec(cmd);
            
            buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String content = "";
            int indexMetrics, indexEnd;
            while (true)
            {
                content = buf.readLine();
                if (content == null)
                {
                    // The loss rate is computed only once output ends; the guard covers output
                    // with no parsed summary line.
                    if (pingCountTotal > 0)
                    {
                        pingLostRate = pingCountLost * 100 / pingCountTotal;
                    }
                    break;
                }
                // A cancel found here ends the read without computing the loss rate.
                if (cancel)
                {
                    break;
                }
                
                // For a line such as "10 packets transmitted, 8 received, 20% packet loss", total
                // is the number before " packets" (10). Lost is total minus the number between "
                // transmitted, " and " received" (10 - 8 = 2). Both add onto earlier cycles.
                if (content.contains("packet loss"))
                {
                    indexEnd = content.indexOf(" packets");
                    Logger.d("IcmpPing", content.substring(0, indexEnd));
                    int all = Integer.parseInt(content.substring(0, indexEnd));
                    pingCountTotal += all;
                    indexMetrics = content.indexOf(" transmitted, ");
                    indexEnd = content.indexOf(" received");
                    pingCountLost +=
                        all
                            - Integer.parseInt(content.substring(indexMetrics + " transmitted, ".length(),
                                indexEnd));
                    Logger.d("IcmpPing", content.substring(indexMetrics + " transmitted, ".length(),
                        indexEnd));
                }
                // For "rtt min/avg/max/mdev = 12.3/15.6/20.1/2.0 ms", min is taken from after "= "
                // up to the first dot (12). Avg runs from the next slash to the next dot (15), and
                // max likewise (20). Fractions are dropped, and each cycle overwrites these
                // values.
                if (content.contains("avg"))
                {
                    indexMetrics = content.indexOf("=", 1);
                    indexEnd = content.indexOf(".", indexMetrics);
                    
                    pingDelayMin = Integer.parseInt(content.substring(indexMetrics + "= ".length(), indexEnd));
                    indexMetrics = content.indexOf("/", indexEnd);
                    indexEnd = content.indexOf(".", indexMetrics);
                    pingDelayAvg =
                        Integer.parseInt(content.substring(indexMetrics + "/".length(), indexEnd));
                    indexMetrics = content.indexOf("/", indexEnd);
                    indexEnd = content.indexOf(".", indexMetrics);
                    
                    pingDelayMax =
                        Integer.parseInt(content.substring(indexMetrics + "/".length(), indexEnd));
                }
                
            }
            
        }
        catch (IOException e)
        {
            Logger.e("", "IOException occurs");
        }
        finally
        {
            // The child process is destroyed before the reader is closed, also when the read loop
            // ended on cancel.
            if (process != null)
            {
                process.destroy();
            }
            if (buf != null)
            {
                try
                {
                    buf.close();
                }
                catch (IOException e)
                {
                    Logger.e("", "IOException occurs");
                }
            }
        }
        
    }
    
    private void pingSystem()
    {
    }
    
    private void pingTcp()
    {
        
        // A rejected address or port skips the probe and falls through to the log and the dummy
        // values.
        if (NetUtils.isAvaliableAddr(pingAddr) && NetUtils.isAvaliablePort(pingPort))
        {
            TcpSimPing[] pings = new TcpSimPing[pingThreadsPerCycle];
            
            for (int i = 0; i < pingThreadsPerCycle; i++)
            {
                pings[i] = new TcpSimPing();
                pings[i].start();
                
                // Staggers thread starts; a cancel returns at once, leaving the threads already
                // started to stop at their own cancel checks.
                sleepWithBreak(pingIntervalPerThread);
                
                if (cancel)
                {
                    return;
                }
            }
            
            // Polls every pingIntervalPerThread ms and harvests each finished thread once, nulling
            // its slot so it is not counted twice. maxTry caps the polls at about 10000 in case
            // some thread never ends.
            final int maxTry = 10000;
            int exitCount = 0; // 预防线程不能全部退出的异常情况
            for (int j = 0; exitCount < pingThreadsPerCycle; j++)
            {
                for (int k = 0; k < pingThreadsPerCycle; k++)
                {
                    if (pings[k] != null && !pings[k].isAlive())
                    {
                        pingCountLost += pings[k].pingCountLost;
                        pingDelayAll += pings[k].pingCountAll;
                        // Each finished thread counts as pingPacketsPerThread packets sent,
                        // whatever it actually sent.
                        pingCountTotal += pingPacketsPerThread;
                        
                        if (pingDelayMax < pings[k].pingDelayMax)
                        {
                            pingDelayMax = pings[k].pingDelayMax;
                        }
                        if (pingDelayMin > pings[k].pingDelayMin)
                        {
                            pingDelayMin = pings[k].pingDelayMin;
                        }
                        exitCount++;
                        pings[k] = null;
                    }
                }
                
                sleepWithBreak(pingIntervalPerThread);
                
                if (cancel)
                {
                    return;
                }
                if (j >= maxTry)
                {
                    break;
                }
            }
            
            // Example: 10 sent, 2 lost and delays summing 800 ms give an average of 800 / 8 = 100
            // and a loss rate of 2 * 100 / 10 = 20. Because the totals add up across cycles, these
            // are running figures.
            if (pingCountTotal > pingCountLost)
            {
                pingDelayAvg = pingDelayAll / (pingCountTotal - pingCountLost);
            }
            else
            {
                pingDelayAvg = 0;
            }
            pingLostRate = pingCountLost * 100 / pingCountTotal;
            return;
        }
        Logger.e("NetPing", "Conflict in tcp ping addr/port: " + pingAddr + ":" + pingPort);
        pingDummy();
        
    }
    
    /**
     * Sleeps in 100 ms steps up to bound, so a cancel or interrupt is noticed within about 100 ms.
     * A bound of 0 or less returns at once, and a bound of 250 sleeps 300 ms (steps at 0, 100,
     * 200). Thread.interrupted() also clears the interrupt flag.
     */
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
    
    private void startPing()
    {
        for (int i = 0; i < pingCycles; i++)
        {
            
            sleepWithBreak(pingIntervalPerCycle);
            
            if (cancel)
            {
                // Returning here skips the final callback, so a cancel seen at the start of a
                // cycle sends no Cancel.
                return;
            }
            
            // Http and unrecognised models fall back to TCP probing; System runs nothing.
            NetModel Model = model;
            if (NetModel.Tcp == Model)
            {
                pingTcp();
            }
            else if (NetModel.Icmp == Model)
            {
                pingIcmp();
            }
            else if (NetModel.Dummy == Model)
            {
                pingDummy();
            }
            else if (NetModel.Http == Model)
            {
                pingTcp();
            }
            else if (NetModel.System == Model)
            {
                pingSystem();
            }
            else
            {
                pingTcp();
            }
            
            // Sent after every cycle with this as the parameter, so the receiver reads the totals
            // so far.
            mCallback.netPingCallback(this, NetAction.Progress);
            
        }
        
        // Reached only when the loop completes or a ping method returned on cancel; the flag picks
        // Cancel over Success.
        if (cancel)
        {
            mCallback.netPingCallback(this, NetAction.Cancel);
            return;
        }
        
        mCallback.netPingCallback(this, NetAction.Success);
    }
    
    @Override
    public void run()
    {
        startPing();
    }
    
    /**
     * Sends pingPacketsPerThread TCP connection attempts to the outer pingAddr and pingPort. It
     * keeps its own loss count, min, max and delay sum, which the outer thread reads once this
     * thread is no longer alive.
     */
    protected class TcpSimPing extends Thread
    {
        public int pingCountLost = 0;
        
        public int pingDelayMax = 0;
        
        public int pingDelayMin = 1000000000;
        
        public int pingDelayAvg = 0;
        
        private long pingCountCur = 0;
        
        private long pingCountAll = 0;
        
        private void startTcpSimPing()
        {
            
            pingCountCur = 0;
            pingDelayMax = 0;
            pingDelayMin = 1000000000;
            pingCountAll = 0;
            pingCountLost = 0;
            for (int i = 0; i < pingPacketsPerThread; i++)
            {
                
                pingCountCur = NetUtils.tryTcpPort(pingAddr, pingPort, pingTimeout);
                if (cancel)
                {
                    return;
                }
                
                // A negative result from tryTcpPort counts as a lost packet; otherwise it is the
                // delay in milliseconds.
                if (pingCountCur < 0)
                {
                    pingCountLost++;
                }
                else
                {
                    pingCountAll += pingCountCur;
                    
                    if (pingDelayMax < pingCountCur)
                    {
                        pingDelayMax = (int)pingCountCur;
                    }
                    if (pingDelayMin > pingCountCur)
                    {
                        pingDelayMin = (int)pingCountCur;
                    }
                }
                // 发包间隔
                sleepWithBreak(pingIntervalPerPacket);
                if (cancel)
                {
                    return;
                }
                
            }
            
            if (pingCountTotal <= pingCountLost)
            {
                pingDelayAvg = 0;
            }
            else
            {
                pingDelayAvg = (int)(pingCountAll / (pingCountTotal - pingCountLost));
            }
            
        }
        
        @Override
        public void run()
        {
            startTcpSimPing();
        }
    }
}
