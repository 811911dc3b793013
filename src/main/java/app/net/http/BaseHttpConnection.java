/*
 * Runs one HTTP request over a URLConnection and reports the outcome to a ResponseCallback. In
 * execute, connect chooses a proxy, opens the connection and adds headers. It then lets the
 * subclass configure the connection and run the hook for the method, which may write a body, and
 * opens the response stream. readResponse reports the result, and closeStreams and disconnect run
 * in every case. Subclasses share the request, client and both stream fields with this class.
 */
package app.net.http;

import android.text.TextUtils;

import app.HttpClient;
import app.net.callback.ResponseCallback;
import app.request.Headers;
import app.request.Request;
import app.request.RequestBody;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

public abstract class BaseHttpConnection {

    Request request;
    HttpClient client;
    DataOutputStream requestStream;
    InputStream responseStream;
    private URLConnection connection;

    BaseHttpConnection(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    private void connect() throws IOException {
        Proxy proxy;
        // A per-request proxy host overrides the client's proxy; an empty or null host falls back
        // to the client's, and a null proxy there means a direct connection.
        if (TextUtils.isEmpty(request.getProxyHost())) {
            proxy = client.getProxy();
        } else {
            proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(request.getProxyHost(), request.getProxyPort()));
        }
        // Upper-casing lets a method given as "post" still match the switch below.
        String method = request.getMethod().toUpperCase();

        URL url = new URL(buildUrl(request));

        if (proxy == null) {
            connection = url.openConnection();
        } else {
            connection = url.openConnection(proxy);
        }

        // Headers are added before configure, so the Accept-Language, Charset and Connection
        // values set there replace any request headers of the same name.
        addHeaders();
        configure(connection, method);

        // Methods not listed fall through with no hook, so nothing is written before the response
        // is requested.
        switch (method) {
            case "GET":
                doGet();
                break;

            case "POST":
                doPost();
                break;

            case "PUT":
                doPut();
                break;

            case "DELETE":
                doDelete();
                break;

            case "PATCH":
                doPatch();
                break;

        }

        // Fetching the input stream sends the request if it is not yet sent; HttpURLConnection
        // throws here for error statuses, so those reach onFailure instead of readResponse.
        responseStream = connection.getInputStream();
    }

    abstract void configure(URLConnection connection, String method) throws IOException;

    abstract void doDelete() throws IOException;

    abstract void doGet() throws IOException;

    abstract void doPost() throws IOException;

    abstract void doPut() throws IOException;

    abstract void doPatch() throws IOException;

    private String buildUrl(Request request) {
        String method = request.getMethod().toUpperCase();
        String url = request.getUrl();

        if ("GET".equals(method) || "DELETE".equals(method) || "PATCH".equals(method)) {
            RequestBody body = request.getBody();
            if (body != null) {
                // a body on GET, DELETE or PATCH always ends in a NullPointerException
                body.prepare();
                throw new NullPointerException();
            }
        }
        return url;
    }

    private void addHeaders() {
        Headers headers = request.getHeaders();
        if (headers == null) return;
        Map<String, List<String>> map = headers.asMap();
        if (map == null) return;
        for (String key : map.keySet()) {
            List<String> values = map.get(key);
            for (String value : values) {
                connection.addRequestProperty(key, value);
            }
        }
    }

    /**
     * Only IOException is reported to the callback; runtime exceptions propagate, but the finally
     * block still closes the streams and disconnects first.
     */
    public void execute(ResponseCallback callback) {
        try {
            connect();
            readResponse(callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        } finally {
            closeStreams();
            disconnect();
        }
    }

    abstract void closeStreams();

    abstract void readResponse(ResponseCallback callback) throws IOException;

    public abstract void disconnect();

    /**
     * A null body gives JSON, a body with parts gives multipart with the fixed boundary http-net,
     * and any other body gives URL-encoded form data.
     */
    String contentType(RequestBody body) {
        if (body == null) {
            return "application/json; charset=utf-8";
        }
        return body.getParts() != null ? "multipart/form-data; boundary=\"http-net\"" : "application/x-www-form-urlencoded";
    }
}
