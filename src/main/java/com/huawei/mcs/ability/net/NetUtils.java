/*
 * Static helpers for probing: validity checks for a host and a port, plus two blocking timing
 * probes. Each probe returns the elapsed milliseconds, or -1.
 */
package com.huawei.mcs.ability.net;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 探测用的网络工具：地址、端口检查和一次 TCP 连接或可达性测试的时延
 */
public class NetUtils {

    public static boolean isAvaliableAddr(String addr) {
        // A string of only whitespace counts as unavailable.
        return addr != null && addr.trim().length() > 0;
    }

    public static boolean isAvaliablePort(int port) {
        // Accepts 1 to 65535; 0 and negatives are rejected.
        return port > 0 && port <= 65535;
    }

    /**
     * @return 建立 TCP 连接所用的毫秒数（至少 1），失败为 -1
     */
    public static int tryTcpPort(String addr, int port, int timeout) {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            // Blocks the calling thread for up to timeout ms. A timeout, a refusal or an
            // unresolvable host lands in the catch and returns -1.
            socket.connect(new InetSocketAddress(addr, port), timeout);
            // Clamped to at least 1, so a success is never reported as 0 ms.
            return (int) Math.max(1, System.currentTimeMillis() - start);
        } catch (IOException e) {
            Logger.d("NetUtils", "tryTcpPort " + addr + ":" + port + " " + e);
            return -1;
        } finally {
            // The socket is closed on every path, success or failure.
            try {
                socket.close();
            } catch (IOException e) {
                Logger.d("NetUtils", "close " + e);
            }
        }
    }

    /**
     * @return 地址可达时所用的毫秒数（至少 1），否则 -1
     */
    public static int tryReachable(String addr, int timeout) {
        long start = System.currentTimeMillis();
        try {
            // start is taken before getByName, so name resolution time counts toward the measured
            // latency.
            if (InetAddress.getByName(addr).isReachable(timeout)) {
                return (int) Math.max(1, System.currentTimeMillis() - start);
            }
        } catch (IOException e) {
            Logger.d("NetUtils", "tryReachable " + addr + " " + e);
        }
        // An unreachable answer and an exception both end here.
        return -1;
    }
}
