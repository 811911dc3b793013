/*
 * Groups the two enums used by probing: NetModel selects how a target is probed, and NetAction
 * reports each probe event.
 */
package com.huawei.mcs.ability.net;

/**
 * 网络探测的方式和事件
 */
public class NetConstant {

    /**
     * 探测方式：TCP 连接、ICMP ping、固定值、HTTP 请求、系统可达性
     */
    public enum NetModel {
        Tcp, Icmp, Dummy, Http, System
    }

    /**
     * 探测事件：进行中、成功、失败、取消
     */
    public enum NetAction {
        Progress, Success, Fail, Cancel
    }
}
