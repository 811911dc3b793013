/*
 * Lazily builds two process-wide OkHttp clients: one with 30-second timeouts for ordinary calls,
 * and one for transfers whose read and write timeouts are 120 seconds.
 */
package com.huawei.mcs.api.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 共用的 OkHttp 客户端：普通请求一个，文件传输一个（读写超时更长）
 */
public class ApiClient {

    private static OkHttpClient sInstance;
    private static OkHttpClient sTransferClient;

    /**
     * Synchronized so concurrent first calls create only one instance. Later calls return the same
     * client and share its connection pool.
     */
    public static synchronized OkHttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sInstance;
    }

    public static synchronized OkHttpClient getTransferOkHttpClient() {
        if (sTransferClient == null) {
            sTransferClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return sTransferClient;
    }
}
