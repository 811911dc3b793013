/*
 * Fetches a certificate string over HTTP on a new thread and reports it back on the main thread.
 * The base URL is taken from PrefsStore first, then the bjca.identify.url system property, then
 * DEFAULT_AUTH_URL. download strips trailing slashes from it and appends the certificate path.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import cn.org.bjca.identifycore.callback.CertCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 从认证服务下载认证证书。服务地址由 setAuthUrl 设置，未设置时取系统属性 bjca.identify.url。
 */
public class CertDownloader {

    public static final String DEFAULT_AUTH_URL = "https://api.isignet.cn";
    /**
     * A single shared OkHttpClient, so every download reuses its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static String authUrl(Context context) {
        String url = PrefsStore.load(context, PrefsStore.KEY_AUTH_URL);
        // A null or empty stored value falls through to the system property.
        return TextUtils.isEmpty(url) ? System.getProperty("bjca.identify.url", DEFAULT_AUTH_URL) : url;
    }

    /**
     * 回调在主线程，失败时为空串
     */
    public static void download(Context context, final CertCallback callback) {
        final String url = authUrl(context).replaceAll("/+$", "") + "/idsctid/v4/sdk/cert";
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cert = "";
                // try-with-resources closes the response and its body on every path.
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        // optString returns an empty string when the JSON has no cert field. A
                        // non-2xx response also leaves cert empty.
                        cert = new JSONObject(response.body().string()).optString("cert");
                    }
                } catch (Exception e) {
                    // Network, JSON and body errors all reduce to the empty result.
                    cert = "";
                }
                final String result = cert;
                // The result is posted to the main Looper, so the callback may update views
                // directly.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
