/*
 * Replacement for the httpnet HTTP client library (not served by any registry): an HTTP client over
 * HttpURLConnection with the members the content screens call (a client with an SSL socket factory,
 * calls run on a background thread, the answer's body as text).
 */
package httpnet;

import httpnet.request.Request;

import javax.net.ssl.SSLSocketFactory;

public class HttpNetClient {
    private SSLSocketFactory sslSocketFactory;

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public Call newCall(Request request) {
        return new Call(this, request);
    }
}
