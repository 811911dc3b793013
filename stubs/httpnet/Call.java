/*
 * Replacement for the httpnet HTTP client library (not served by any registry): one request, sent
 * by HttpURLConnection on a background thread; the callback gets the answer or the failure.
 */
package httpnet;

import httpnet.request.Request;
import httpnet.response.Response;
import httpnet.response.callback.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Call {
    private final HttpNetClient client;
    private final Request request;

    Call(HttpNetClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(final Callback callback) {
        new Thread(() -> {
            Response response;
            try {
                response = execute();
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            callback.onResponse(response);
        }, "httpnet").start();
    }

    public Response execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        if (connection instanceof HttpsURLConnection && client.getSslSocketFactory() != null) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(client.getSslSocketFactory());
        }
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestMethod(request.method());
        for (Map.Entry<String, String> header : request.headers().map().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (request.content() != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.content().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
        }
        connection.disconnect();
        return new Response(code, body.toString("UTF-8"));
    }
}
