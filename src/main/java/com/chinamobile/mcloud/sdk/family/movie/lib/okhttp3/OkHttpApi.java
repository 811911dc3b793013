/*
 * Turns HTTP verbs into OkHttp calls: Client builds one OkHttpClient from a Config plus headers
 * and interceptors, create() binds it to an OkHttpApi, and each verb method resolves the URL
 * against baseUrl, builds a Request and passes it to call(). call() returns a Callable holding the
 * Call and an Observe whose task, once subscribed, executes the request on a worker thread with
 * the configured retries and delay.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IHeadersInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.Observable;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Task;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用OkHttp发出各种请求；每个请求得到一个Call和在工作线程执行它（按配置重试）的Observe
 */
public class OkHttpApi {
    private final OkHttpClient client;
    private final Config config;

    private OkHttpApi(OkHttpClient client, Config config) {
        this.client = client;
        this.config = config;
    }

    /**
     * call starts as the first Call and is replaced by a clone on each retry, so cancelling it
     * reaches the attempt in progress.
     */
    public static class Callable {
        public Call call;
        public Observable.Observe<Response> observable;
    }

    /**
     * 按配置、请求头和拦截器建立的客户端
     */
    public static class Client {
        private final Config config;
        private final OkHttpClient client;

        public Client(Config config, final Map<String, String> headers, final IHeadersInterceptor.OnHeadInterceptor onHead,
                      List<IInterceptor> interceptors, List<IInterceptor> networkInterceptors) {
            this.config = config;
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
            // Added before the given interceptors, so they already see these headers.
            builder.addInterceptor(chain -> {
                // Copied per request so onHead can add or change headers without touching the
                // shared map; headers must not be null.
                Map<String, String> all = new LinkedHashMap<>(headers);
                if (onHead != null) {
                    onHead.intercept(all);
                }
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> e : all.entrySet()) {
                    // Entries with a null key or value are skipped; header() replaces any value of
                    // the same name already on the request.
                    if (e.getKey() != null && e.getValue() != null) {
                        request.header(e.getKey(), e.getValue());
                    }
                }
                return chain.proceed(request.build());
            });
            for (IInterceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            for (IInterceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
            client = builder.build();
        }

        public OkHttpApi create() {
            return new OkHttpApi(client, config);
        }
    }

    public Callable get(String url, Params params) {
        HttpUrl httpUrl = HttpUrl.get(url(url));
        if (params != null) {
            HttpUrl.Builder builder = httpUrl.newBuilder();
            // Params keep insertion order, and HttpUrl encodes each pair as a query parameter.
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = builder.build();
        }
        return call(new Request.Builder().url(httpUrl).get().build());
    }

    public Callable post(String url, Params params) {
        // post, put, patch and delete send Params as a form body, which is empty when params is
        // null.
        return call(new Request.Builder().url(url(url)).post(form(params)).build());
    }

    public Callable put(String url, Params params) {
        return call(new Request.Builder().url(url(url)).put(form(params)).build());
    }

    public Callable patch(String url, Params params) {
        return call(new Request.Builder().url(url(url)).patch(form(params)).build());
    }

    public Callable delete(String url, Params params) {
        return call(new Request.Builder().url(url(url)).delete(form(params)).build());
    }

    public Callable head(String url, Params params) {
        // head and options ignore params.
        return call(new Request.Builder().url(url(url)).head().build());
    }

    public Callable options(String url, Params params) {
        return call(new Request.Builder().url(url(url)).method("OPTIONS", null).build());
    }

    public Callable download(String url, Params params) {
        // A download is a plain GET with the params as query string.
        return get(url, params);
    }

    public Callable upload(String url, RequestBody body) {
        return call(new Request.Builder().url(url(url)).post(body).build());
    }

    private String url(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return config.baseUrl + url;
    }

    private static RequestBody form(Params params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    private Callable call(final Request request) {
        final Callable callable = new Callable();
        // Not executed here; the work starts only when the Observe is subscribed.
        callable.call = client.newCall(request);
        callable.observable = Observable.create(new Task<Response>() {
            @Override
            public Response run() throws Exception {
                final Call first = callable.call;
                Call call = first;
                for (int i = 0; ; i++) {
                    try {
                        Response response = call.execute();
                        // A non-2xx response is closed and turned into an IOException, so it is
                        // retried like a network failure.
                        if (!response.isSuccessful() || first.isCanceled()) {
                            response.close();
                            throw new IOException(first.isCanceled() ? "Canceled" : "HTTP " + response.code());
                        }
                        return response;
                    } catch (IOException e) {
                        // With retryCount 2, attempts i=0,1,2 run, so at most three executions;
                        // cancelling the first or the current call stops retrying.
                        if (i >= config.retryCount || call.isCanceled() || first.isCanceled()) {
                            throw e;
                        }
                        // An interrupt during the pause ends the task with InterruptedException,
                        // which reaches onError.
                        Thread.sleep(config.retryDelayMillis);
                        // OkHttp runs a Call only once, so each retry needs a clone; publishing it
                        // first and checking afterwards means a cancel arriving during the sleep
                        // or just after is caught here or by the next attempt.
                        Call next = call.clone();
                        callable.call = next;
                        if (call.isCanceled() || first.isCanceled()) {
                            throw e;
                        }
                        call = next;
                    }
                }
            }
        });
        return callable;
    }
}
