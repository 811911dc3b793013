/*
 * Plain holder that NetDetector mutates in place; latency -1 marks unreachable or unknown.
 * toString leaves out the ping statistics, which NetDetector.getStatics formats.
 */
package com.huawei.mcs.ability.net;

/**
 * 最近一次探测到的网络状况：网络类型、是否可用、时延（毫秒）和 ping 统计
 */
public class NetInfo {
    public String netType = "none";
    public boolean available;
    public int latency = -1;
    public int pingDelayAvg;
    public int pingDelayMax;
    public int pingDelayMin;
    public int pingLostRate;

    @Override
    public String toString() {
        return "netType=" + netType + ", available=" + available + ", latency=" + latency;
    }
}
