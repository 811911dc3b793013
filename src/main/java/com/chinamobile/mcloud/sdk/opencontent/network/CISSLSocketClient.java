/*
 * Supplies the platform's default SSL socket factory for content-square requests.
 */
package com.chinamobile.mcloud.sdk.opencontent.network;

import javax.net.ssl.SSLSocketFactory;

/**
 * 内容广场请求的SSL套接字工厂
 */
public class CISSLSocketClient {

    /**
     * 系统默认的SSL套接字工厂，按系统信任的证书校验服务端
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        // getDefault is declared to return the base SocketFactory type, so the cast narrows it to
        // the SSL factory.
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
