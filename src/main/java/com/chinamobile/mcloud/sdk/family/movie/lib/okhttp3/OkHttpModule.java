/*
 * Implements the AsterModule contract on OkHttp by mapping each HTTP method to a concrete request
 * class. It offers two parallel sets of factories. The instance methods build a new request object
 * on every call. getDefault returns one shared Singleton whose methods build the nested Singleton
 * variant of each request type. applyOptions only builds the configuration with the builder's
 * defaults, and getManager delegates to RequestManagerImpl.getIns(). Subclasses such as
 * AppAsterModule replace applyOptions to set timeouts and SSL.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.AsterModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.IRequestManager;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.request.IHttpRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.http.RequestManagerImpl;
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
 * <pre>
 * okhttp3网络请求框架体系类
 * </pre>
 */
public class OkHttpModule extends AsterModule {

    /**
     * Holder-class idiom: INSTANCE is created when Default is first initialized, which happens on
     * the first getDefault call, and JVM class initialization guarantees this runs once even with
     * concurrent callers.
     */
    private static class Default {
        /**
         * Only this factory object is shared; each method still builds a new request Singleton per
         * call from the given url and params.
         */
        private final static Singleton INSTANCE = new Singleton() {
            @Override
            public DeleteRequest.Singleton delete(String url, Params params) {
                return new DeleteRequest.Singleton(url, params);
            }

            @Override
            public HeadRequest.Singleton head(String url, Params params) {
                return new HeadRequest.Singleton(url, params);
            }

            @Override
            public OptionRequest.Singleton options(String url, Params params) {
                return new OptionRequest.Singleton(url, params);
            }

            @Override
            public PatchRequest.Singleton patch(String url, Params params) {
                return new PatchRequest.Singleton(url, params);
            }

            @Override
            public PutRequest.Singleton put(String url, Params params) {
                return new PutRequest.Singleton(url, params);
            }

            // Upload, download, get and post also have url-only overloads, while delete, head,
            // options, patch and put here always take Params.
            @Override
            public UploadRequest.Singleton upload(String url) {
                return new UploadRequest.Singleton(url);
            }

            @Override
            public DownloadRequest.Singleton download(String url) {
                return new DownloadRequest.Singleton(url);
            }

            @Override
            public GetRequest.Singleton get(String url) {
                return new GetRequest.Singleton(url);
            }

            @Override
            public PostRequest.Singleton post(String url) {
                return new PostRequest.Singleton(url);
            }

            // Overload of download that also passes Params to the request.
            @Override
            public DownloadRequest.Singleton download(String url, Params params) {
                return new DownloadRequest.Singleton(url, params);
            }

            @Override
            public GetRequest.Singleton get(String url, Params params) {
                return new GetRequest.Singleton(url, params);
            }

            @Override
            public PostRequest.Singleton post(String url, Params params) {
                return new PostRequest.Singleton(url, params);
            }
        };
    }

    @Override
    public Singleton getDefault() {
        // Returns the same anonymous factory for every OkHttpModule instance, including
        // subclasses, because INSTANCE is static.
        return Default.INSTANCE;
    }

    @Override
    public void applyOptions(Context context, Config.Builder builder) {
        builder.build();
    }

    @Override
    public IRequestManager getManager() {
        // The request manager comes from RequestManagerImpl.getIns() rather than being created per
        // module.
        return RequestManagerImpl.getIns();
    }

    /**
     * Creates a plain OkHttpModule, so the default applyOptions applies, not AppAsterModule's
     * settings.
     */
    public static OkHttpModule factory() {
        return new OkHttpModule();
    }

    @Override
    public DeleteRequest delete(String url, Params params) {
        return new DeleteRequest(url, params);
    }

    @Override
    public HeadRequest head(String url, Params params) {
        return new HeadRequest(url, params);
    }

    @Override
    public OptionRequest options(String url, Params params) {
        return new OptionRequest(url, params);
    }

    /**
     * The url-only patch is declared to return IHttpRequest, while every other factory here
     * returns its concrete request type; it builds a PatchRequest without params.
     */
    @Override
    public IHttpRequest patch(String url) {
        return new PatchRequest(url);
    }

    @Override
    public PutRequest put(String url, Params params) {
        return new PutRequest(url, params);
    }

    @Override
    public UploadRequest upload(String url) {
        return new UploadRequest(url);
    }

    @Override
    public DownloadRequest download(String url) {
        return new DownloadRequest(url);
    }

    @Override
    public GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * The Params overload of patch returns the concrete PatchRequest type.
     */
    @Override
    public PatchRequest patch(String url, Params params) {
        return new PatchRequest(url, params);
    }

    @Override
    public PostRequest post(String url) {
        return new PostRequest(url);
    }

    /**
     * Overload of download that forwards Params to the request constructor.
     */
    @Override
    public DownloadRequest download(String url, Params params) {
        return new DownloadRequest(url, params);
    }

    @Override
    public GetRequest get(String url, Params params) {
        return new GetRequest(url, params);
    }

    @Override
    public PostRequest post(String url, Params params) {
        // Creates a new PostRequest carrying the given Params on every call.
        return new PostRequest(url, params);
    }
}
