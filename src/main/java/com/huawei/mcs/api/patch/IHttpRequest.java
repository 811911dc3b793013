package com.huawei.mcs.api.patch;

import java.util.List;

/**
 * http请求
 */
public interface IHttpRequest {

    /**
     * HttpClient picks the HTTP method, body and client from these values. Every type except
     * TYPE_NORMAL uses the transfer client.
     */
    int TYPE_NORMAL = 0;// 普通请求
    int TYPE_UPLOAD = 1;// 上传请求
    int TYPE_DOWNLOAD = 2;// 下载请求
    int TYPE_PDS_UPLOAD = 3;//PDS上传

    /**
     * get request method
     *
     * @return
     */
    String getRequestMethod();
    void setRequestMethod(String requestMethod);

    /**
     * get connect timeout
     *
     * @return
     */
    int getConnectTimeout();
    void setConnectTimeout(int timeout);

    /**
     * get read timeout
     *
     * @return
     */
    int getReadTimeout();
    void setReadTimeout(int timeout);

    /**
     * set connect type https 还是http
     *
     * @param connectType
     */
    void setHttpConnectType(byte connectType);
    byte getHttpConnectType();

    /**
     * get http request url
     *
     * @return
     */
    String getRequestUrl();
    void setRequestUrl(String requestUrl);

    /**
     * get request content
     *
     * @return
     */
    String getParamsString();

    int getType();

    /**
     * get request properties
     *
     * @return
     */
    List<NameValuePair> getRequestProperties();
    void setRequestProperties(List<NameValuePair> properties);

    /**
     * For downloads, HttpClient adds Range, x-NetType and x-MM-Source through this method.
     */
    void addRequestProperty(String key, String value);

    /**
     * get request id
     *
     * @return
     */
    int getRequestID();
    /**
     * HttpClient sets this from a shared counter and never assigns 0, which it returns to mean the
     * request was not sent.
     */
    void setRequestID(int requestID);

    byte[] getBody();

    Object getTag();
    void setTag(Object tag);

    void setSocketBufferSize(int socketBufferSize);
    int getSocketBufferSize();

    boolean isFollowRedirects();

    /**
     * get is writing as gzip
     *
     * @return
     */
    boolean isWriteWithGzip();

    /**
     * 需要实现此方法，底层应用才能生效
     *
     * @param b
     */
    void setCanceled(boolean b);

    /**
     * 需要实现此方法，底层应用时才能生效
     *
     * @return
     */
    boolean isCanceled();
}
