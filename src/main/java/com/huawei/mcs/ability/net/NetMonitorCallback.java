/*
 * Listener that receives the shared NetInfo together with the action that just finished.
 */
package com.huawei.mcs.ability.net;

/**
 * 网络状况的回调：每次探测（嗅探或 ping）结束时带上最新的网络信息
 */
public interface NetMonitorCallback {

    int netMonitorCallback(NetInfo netInfo, NetConstant.NetAction action);
}
