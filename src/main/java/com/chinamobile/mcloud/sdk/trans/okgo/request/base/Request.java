/*
 * Base class for the transfer requests. A self-typed builder collects the url, headers, retry
 * count, tag, body and converter, and each subclass turns them into an OkHttp request of its own
 * method. Every attempt builds a fresh Call through getRawCall, because an OkHttp Call runs only
 * once; the latest Call is kept for cancel. The synchronous execute returns the raw response and
 * retries on IOException. The asynchronous one retries network failures only, then converts a 2xx
 * response and reports start, then success or error, then finish.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.request.base;

import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.callback.Callback;
import com.chinamobile.mcloud.sdk.trans.okgo.convert.Converter;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * 所有传输请求的基类：地址、请求头、重试次数、tag、请求体与转换器，
 * 同步执行返回原始响应，异步执行时转换响应并回调
 */
public abstract class Request<T, R extends Request> implements Serializable {
    private static final long serialVersionUID = -7174118653689916252L;

    protected String url;
    protected int retryCount;
    /**
     * Insertion-ordered; putting an existing key keeps its position but takes the newest value.
     */
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    /**
     * Transient fields are skipped when the request is serialized, so only url, retryCount and
     * headers are kept.
     */
    protected transient Object tag;
    protected transient RequestBody requestBody;
    protected transient Converter<T> converter;
    protected transient Call rawCall;

    public Request(String url) {
        this.url = url;
        // Starts from the global retry count until retryCount() overrides it.
        retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        // Null keys or values are dropped without notice.
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        // Zero is accepted and means a single attempt.
        if (retryCount < 0) throw new IllegalArgumentException("retryCount must > 0");
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Converter<T> getConverter() {
        return converter;
    }

    /** 根据方法生成okhttp的请求 */
    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    protected okhttp3.Request.Builder generateRequestBuilder() {
        // header() replaces any earlier value, so each stored key yields exactly one header line.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /** 获取okhttp的同步call */
    public Call getRawCall() {
        // Overwrites rawCall, so cancel reaches only the most recent attempt.
        rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(requestBody));
        return rawCall;
    }

    /** 同步执行，失败按重试次数重新请求 */
    public okhttp3.Response execute() throws IOException {
        IOException last = null;
        // retryCount 2 gives up to three attempts. A canceled call stops the loop, and its
        // exception is rethrown.
        for (int i = 0; i <= retryCount; i++) {
            try {
                return getRawCall().execute();
            } catch (IOException e) {
                last = e;
                if (rawCall.isCanceled()) break;
            }
        }
        throw last;
    }

    /** 异步执行，在网络线程上回调 */
    public void execute(final Callback<T> callback) {
        callback.onStart();
        enqueue(callback, 0);
    }

    private void enqueue(final Callback<T> callback, final int currentRetry) {
        getRawCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A retry is a new enqueue with the count raised by one, until currentRetry equals
                // retryCount; canceled calls are not retried.
                if (!call.isCanceled() && currentRetry < retryCount) {
                    enqueue(callback, currentRetry + 1);
                    return;
                }
                callback.onError(Response.<T>error(e, call, null));
                callback.onFinish();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Non-2xx responses count as errors and are not retried. The response is handed to
                // onError before it is closed.
                if (!response.isSuccessful()) {
                    callback.onError(Response.<T>error(new IOException("HTTP " + response.code()), call, response));
                    callback.onFinish();
                    response.close();
                    return;
                }
                try {
                    // Without a converter, the success body is null. A throw from the converter or
                    // from onSuccess becomes onError, so onFinish still follows.
                    T body = converter == null ? null : converter.convertResponse(response);
                    callback.onSuccess(Response.success(body, call, response));
                } catch (Throwable throwable) {
                    callback.onError(Response.<T>error(throwable, call, response));
                } finally {
                    // The response is closed once the callback returns, so callbacks must read it
                    // synchronously.
                    response.close();
                }
                callback.onFinish();
            }
        });
    }

    /** 取消请求 */
    public void cancel() {
        // Does nothing before the first getRawCall.
        if (rawCall != null) rawCall.cancel();
    }
}
