package com.huawei.mcs.api.patch;

/**
 * HTTP 客户端：发送请求，按请求 ID 取消
 */
public interface IHttpClient {

    /**
     * @return 请求 ID，0 表示未发出
     */
    int addRequest(IHttpRequest request, IHttpCallback callback);

    void cancelAll();

    void cancelRequest(int requestID);

    void pauseRequest(int requestID);

    void resumeRequest(int requestID);
}
