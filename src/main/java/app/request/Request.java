/*
 * A plain holder that the connections read through getters; it has no setters or logic of its own,
 * and it carries two body fields, a RequestBody and a RequestBody2, plus the proxy as separate
 * host and port.
 */
package app.request;

import app.net.body.RequestBody2;

/**
 * One HTTP request as the connections read it: URL, method, headers, body, proxy, timeout and
 * charset.
 */
public class Request {
    private String url;
    private String method;
    private Headers headers;
    private RequestBody body;
    private RequestBody2 requestBody;
    private String proxyHost;
    /**
     * proxyPort and timeout are ints, so an unassigned value reads as 0.
     */
    private int proxyPort;
    private int timeout;
    private String charset;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public RequestBody2 getRequestBody() {
        return requestBody;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getCharset() {
        return charset;
    }
}
