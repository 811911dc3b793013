/*
 * Looks up the global context from the SDK application singleton on every call, without caching
 * it.
 */
package com.huawei.mcs.base;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/**
 * 云端接口运行时：应用的全局上下文
 */
public class McsRuntime {

    public static Context getContext() {
        return CloudSdkApplication.getInstance().getGlobalContext();
    }
}
