/*
 * Sends one request per call on a new thread, after serializing the body on the caller's thread.
 * Both outcomes are posted to the main looper, so callbacks never run on the worker thread.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.callback.ResponseCallback;
import cn.org.bjca.signet.coss.impl.util.HttpClient2;

/**
 * 签名服务（m2 接口）客户端：后台线程发送 JSON，结果回到主线程
 */
public class ApiClient2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void request(Context context, final String path, Object request, final Class<T> clazz,
                                   final ResponseCallback<T> callback) {
        final String body = JsonUtils.toJson(request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from the POST or from JSON parsing becomes onError with a
                    // fixed code and a prefixed message; nothing is retried.
                    final T data = JsonUtils.fromJson(HttpClient2.postJson(path, body), clazz);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("0x12200003", "网络请求失败：" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
