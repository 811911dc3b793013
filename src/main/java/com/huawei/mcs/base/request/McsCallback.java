/*
 * Single callback by which a request reports its events and parameters to the object that owns it.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;

/**
 * 请求事件的回调：进度、成功、出错等
 */
public interface McsCallback {

    int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param);
}
