/*
 * Holds the process-wide transfer network state in one lazily built instance: the Application
 * context, a main-looper Handler, the shared OkHttpClient, a cache mode and a retry count. The
 * static get, post and put methods only create request objects for a URL. getContext returns null
 * until init has been called, and cancelTag cancels calls through the current client's dispatcher.
 */
package com.chinamobile.mcloud.sdk.trans.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.sdk.trans.okgo.cache.CacheMode;
import com.chinamobile.mcloud.sdk.trans.okgo.request.GetRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PostRequest;
import com.chinamobile.mcloud.sdk.trans.okgo.request.PutRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 传输网络请求的入口：持有全局的OkHttpClient与上下文，创建get/post/put请求
 */
public class OkGo {
    /** 回调刷新时间（单位ms） */
    public static final long REFRESH_TIME = 300;
    /**
     * 60000 ms, that is 60 seconds, used for the default client's read, write and connect
     * timeouts.
     */
    public static final long DEFAULT_MILLISECONDS = 60000;

    private Application context;
    private Handler mDelivery;
    private OkHttpClient okHttpClient;
    private CacheMode mCacheMode;
    private int mRetryCount = 3;

    private OkGo() {
        // Work posted to this handler runs on the main thread.
        mDelivery = new Handler(Looper.getMainLooper());
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily, and
     * JVM class initialization makes that thread-safe.
     */
    private static class OkGoHolder {
        private static OkGo holder = new OkGo();
    }

    public static OkGo getInstance() {
        return OkGoHolder.holder;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * cancelTag looks only at the dispatcher of the client set here, so calls started on a
     * replaced client can no longer be reached by it.
     */
    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        mCacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return mCacheMode;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /** 根据Tag取消请求 */
    public void cancelTag(Object tag) {
        // Queued and running calls come from two separate dispatcher lists, so both are scanned. A
        // call matches when its request tag equals the given tag.
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
