/*
 * Sends JSON to the cooperative signing service. postJson builds the URL from CossApiCore's server
 * address, blocks until the reply arrives and returns its body. post serializes the request, runs
 * postJson and the parsing on a new thread, and hands the result or the failure to the main
 * thread. A single OkHttpClient is shared by every call.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import cn.org.bjca.signet.coss.impl.CossApiCore;
import cn.org.bjca.signet.coss.impl.callback.ResponseCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 协同签名服务的 HTTP 客户端：JSON POST，后台线程发送，结果回到主线程
 */
public class HttpClient2 {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Bound to the main looper, so both callbacks in post run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 同步发送，path 相对服务地址
     */
    public static String postJson(String path, String json) throws IOException {
        String base = CossApiCore.getInstance().getServerUrl();
        // Joins base and path with exactly one slash: trailing slashes on the base are removed,
        // and a leading slash is added to the path when it has none. Example: svc/api// with auth
        // gives svc/api/auth.
        String url = base.replaceAll("/+$", "") + (path.startsWith("/") ? path : "/" + path);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        // try-with-resources closes the response, on the error path as well.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply becomes an IOException carrying only the status, for example
                // HTTP 500; the body is not read.
                throw new IOException("HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    public static <T> void post(final String path, final Object request, final Class<T> clazz, final ResponseCallback<T> callback) {
        // Serialized on the calling thread, so changes to the request object after this call do
        // not affect what is sent.
        final String body = JsonUtils.toJson(request);
        // Starts a new thread per call; there is no cancellation, and timeouts are the
        // OkHttpClient defaults.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = JsonUtils.fromJson(postJson(path, body), clazz);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("0x12200003", "网络请求失败：" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
