/*
 * HTTPS counterpart of the plain connection with the same request flow. It installs the client's
 * SSL socket factory and the default hostname verifier, and sets no chunked streaming, so a body
 * is buffered before being sent.
 */
package app.net.http;

import app.HttpClient;
import app.net.Response;
import app.net.body.RequestBody2;
import app.net.body.Streams;
import app.net.callback.Listener;
import app.net.callback.ResponseCallback;
import app.request.Request;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUrlConnection extends BaseHttpConnection {

    private HttpsURLConnection connection3;

    private Listener listener;
    public HttpsUrlConnection(HttpClient client, Request request,Listener listener) {
        super(client, request);
        this.listener=listener;
    }

    @Override
    void configure(URLConnection connection, String method) throws IOException {
        connection3 = (HttpsURLConnection) connection;

        // The socket factory and verifier must be set before the connection is made, since they
        // govern the TLS handshake.
        connection3.setSSLSocketFactory(client.getSslSocketFactory());

        connection3.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        connection3.setRequestMethod(method);
        connection3.setUseCaches(true);
        connection3.setConnectTimeout(request.getTimeout());
        connection3.setRequestProperty("Accept-Language", "zh-CICN");
        connection3.setRequestProperty("Charset", request.getCharset());
        connection3.setRequestProperty("Connection", "Keep-Alive");
    }

    @Override
    public void disconnect() {
        // Unlike the plain connection, disconnect here leaves stream closing to closeStreams,
        // which execute calls first.
        if (connection3 != null) {
            connection3.disconnect();
        }
    }

    @Override
    void closeStreams() {
        Streams.closeQuietly(requestStream,responseStream);
    }

    @Override
    void readResponse(ResponseCallback callback) throws IOException {
        // Content length is -1 when the server sends none; the callback must read the stream
        // before returning, since execute closes it right after.
        callback.onResponse(new Response(connection3.getResponseCode(), responseStream, connection3.getHeaderFields(), request.getCharset(), connection3.getContentLength()));
    }

    @Override
    void doDelete() throws IOException {

    }

    @Override
    void doGet() throws IOException {

    }

    @Override
    void doPost() throws IOException {
        connection3.setDoOutput(true);
        String type = contentType(request.getBody());
        connection3.setRequestProperty("Content-Type", type);
        // getOutputStream opens the connection and starts the handshake, so everything above must
        // already be set.
        requestStream = new DataOutputStream(connection3.getOutputStream());
        RequestBody2 body = request.getRequestBody();
        if (body != null) {
            body.writeBody(requestStream);
            body.notifyListener(listener);
        }
    }

    @Override
    void doPut() throws IOException {
        doPost();
    }

    @Override
    void doPatch() throws IOException {

    }
}
