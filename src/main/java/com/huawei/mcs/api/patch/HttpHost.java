/*
 * Value naming a proxy by host, port and scheme. Nothing is validated; all three are kept exactly
 * as passed.
 */
package com.huawei.mcs.api.patch;

/**
 * 代理主机：主机名、端口和协议
 */
public class HttpHost {

    private final String hostName;
    private final int port;
    private final String schemeName;

    public HttpHost(String hostName, int port, String schemeName) {
        this.hostName = hostName;
        this.port = port;
        this.schemeName = schemeName;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPort() {
        return port;
    }

    public String getSchemeName() {
        return schemeName;
    }
}
