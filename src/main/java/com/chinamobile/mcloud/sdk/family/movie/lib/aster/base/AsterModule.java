/*
 * Abstract network module: Aster passes it a fresh Config.Builder through applyOptions during
 * init, then routes get, post and its other calls to it. Each method returns a request object for
 * one HTTP verb, and getDefault returns a Singleton offering the same kinds of request in their
 * Singleton form.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.base;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.request.IHttpRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.DeleteRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.DownloadRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.GetRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.HeadRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.OptionRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.PatchRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.PostRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.PutRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request.UploadRequest;

/**
 * 网络模块：给出配置、请求管理和各种请求；getDefault给出共用默认配置的请求
 */
public abstract class AsterModule {

    /**
     * Called by Aster.init with a new builder; whatever is set here becomes the global Config
     * returned by Aster.getConfig.
     */
    public abstract void applyOptions(Context context, Config.Builder builder);

    /**
     * Aster.getManager returns this as a raw IRequestManager.
     */
    public abstract IRequestManager getManager();

    public abstract Singleton getDefault();

    public abstract DeleteRequest delete(String url, Params params);

    public abstract HeadRequest head(String url, Params params);

    public abstract OptionRequest options(String url, Params params);

    /**
     * Unlike the other verbs, this overload takes no Params and returns the IHttpRequest interface
     * rather than PatchRequest.
     */
    public abstract IHttpRequest patch(String url);

    public abstract PatchRequest patch(String url, Params params);

    public abstract PutRequest put(String url, Params params);

    public abstract UploadRequest upload(String url);

    public abstract DownloadRequest download(String url);

    public abstract DownloadRequest download(String url, Params params);

    public abstract GetRequest get(String url);

    public abstract GetRequest get(String url, Params params);

    public abstract PostRequest post(String url);

    public abstract PostRequest post(String url, Params params);

    /**
     * 使用默认配置的请求
     */
    public abstract static class Singleton {
        /**
         * Singleton mirrors the module's request methods except the Params-free patch(String).
         */
        public abstract DeleteRequest.Singleton delete(String url, Params params);

        public abstract HeadRequest.Singleton head(String url, Params params);

        public abstract OptionRequest.Singleton options(String url, Params params);

        public abstract PatchRequest.Singleton patch(String url, Params params);

        public abstract PutRequest.Singleton put(String url, Params params);

        public abstract UploadRequest.Singleton upload(String url);

        public abstract DownloadRequest.Singleton download(String url);

        public abstract DownloadRequest.Singleton download(String url, Params params);

        public abstract GetRequest.Singleton get(String url);

        public abstract GetRequest.Singleton get(String url, Params params);

        public abstract PostRequest.Singleton post(String url);

        public abstract PostRequest.Singleton post(String url, Params params);
    }
}
