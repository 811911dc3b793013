package com.huawei.mcs.base.constant;

/**
 * 回调附带的参数，如进度回调的 paramLong = {已完成大小, 总大小}
 */
public class McsParam {
    public long[] paramLong;
}
