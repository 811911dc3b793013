/*
 * Plain-HTTP connection: configures an HttpURLConnection, writes a RequestBody2 for POST and PUT,
 * and wraps the status, stream, headers and length into a Response. GET, DELETE and PATCH send no
 * body.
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
import java.net.HttpURLConnection;
import java.net.URLConnection;

public class HttpUrlConnection extends BaseHttpConnection {
    private HttpURLConnection connection2;
    private Listener listener;

    public HttpUrlConnection(HttpClient client, Request request, Listener listener) {
        super(client, request);
        this.listener = listener;
    }

    @Override
    void configure(URLConnection connection, String method) throws IOException {
        // The cast fails with ClassCastException when the URL did not yield an HttpURLConnection.
        connection2 = (HttpURLConnection) connection;
        connection2.setRequestMethod(method);
        connection2.setUseCaches(true);
        connection2.setConnectTimeout(request.getTimeout());
        // Chunked mode streams the body in 1024-byte chunks instead of buffering it all to compute
        // a length; it must be set before the connection opens.
        connection2.setChunkedStreamingMode(1024);
        connection2.setRequestProperty("Accept-Language", "zh-CICN");
        connection2.setRequestProperty("Charset", request.getCharset());
        connection2.setRequestProperty("Connection", "Keep-Alive");
    }

    @Override
    public void disconnect() {
        // connection2 is still null if connect failed before configure ran, so nothing is closed
        // or disconnected then.
        if (connection2 != null) {
            Streams.closeQuietly(responseStream, requestStream);
            connection2.disconnect();
        }
    }

    @Override
    void closeStreams() {
        Streams.closeQuietly(requestStream, responseStream);
    }

    @Override
    void readResponse(ResponseCallback callback) throws IOException {
        callback.onResponse(new Response(connection2.getResponseCode(), responseStream, connection2.getHeaderFields(), request.getCharset(), connection2.getContentLength()));
    }

    @Override
    void doDelete() throws IOException {

    }

    @Override
    void doGet() throws IOException {

    }

    @Override
    void doPost() throws IOException {
        // Output must be enabled and Content-Type set before getOutputStream, which opens the
        // connection.
        connection2.setDoOutput(true);
        String type = contentType(request.getBody());
        connection2.setRequestProperty("Content-Type", type);
        requestStream = new DataOutputStream(connection2.getOutputStream());
        RequestBody2 body = request.getRequestBody();
        if (body != null) {
            body.writeBody(requestStream);
            // The listener is told only after the whole body has been written.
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
