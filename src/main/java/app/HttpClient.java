package app;

import app.net.http.SslConfig;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

/**
 * Client settings shared by the requests it runs: the proxy and the SSL socket factory that the
 * HTTPS connection takes from SslConfig.
 */
public class HttpClient {
    private final SslConfig sslConfig = new SslConfig();
    private Proxy proxy;

    /**
     * Null means a direct connection.
     */
    public Proxy getProxy() {
        return proxy;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslConfig.getSocketFactory();
    }
}
