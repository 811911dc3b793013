/*
 * Hands a runnable to the delivery object held by the OkGo singleton.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.utils;

import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;

/**
 * 传输用的线程工具
 */
public class HttpUtils {

    /** 在主线程执行 */
    public static void runOnUiThread(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }
}
