/*
 * Hands out HttpClient instances bound to base addresses. OSE clients take their address from the
 * configuration and fall back to a built-in default. Both PDS methods use the fixed PDS base. The
 * transfer client is one shared instance with an empty base.
 */
package com.huawei.mcs.base;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.StringUtil;

/**
 * 各服务器的 HTTP 客户端：OSE（消息、传输）、PDS（个人云新存储）和按完整地址传输文件的客户端
 */
public class McsClient {

    private static HttpClient sTransHttpClient;

    /**
     * A new client is created on every call; a non-empty addr_rif overrides the default.
     */
    public static HttpClient getOseClient() {
        return new HttpClient(address("addr_rif", CloudSdkBaseUrlConfig.BASE_URL_OSE));
    }

    public static HttpClient getOseHttpsClient() {
        return new HttpClient(address("addr_rif_https", CloudSdkBaseUrlConfig.BASE_URL_OSE));
    }

    public static HttpClient getPDSOseClient() {
        return new HttpClient(CloudSdkBaseUrlConfig.BASE_URL_PDS);
    }

    /**
     * Uses the same base as getPDSOseClient.
     */
    public static HttpClient getPDSOseHttpsClient() {
        return new HttpClient(CloudSdkBaseUrlConfig.BASE_URL_PDS);
    }

    /**
     * 上传、下载的地址由服务器给出，是完整地址
     */
    public static synchronized HttpClient getTransHttpClient() {
        if (sTransHttpClient == null) {
            sTransHttpClient = new HttpClient("");
        }
        return sTransHttpClient;
    }

    /**
     * Null and empty configuration values both fall back to defAddress.
     */
    private static String address(String key, String defAddress) {
        String address = McsConfig.get(key);
        return StringUtil.isNullOrEmpty(address) ? defAddress : address;
    }
}
