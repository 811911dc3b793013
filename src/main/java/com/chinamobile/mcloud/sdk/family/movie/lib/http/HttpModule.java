/*
 * Builds the request objects for each HTTP verb as an AsterModule: every verb method constructs a
 * new okhttp3 request object from the URL and optional Params, and nothing is cached between
 * calls. getManager hands out the one RequestManagerImpl shared by the whole process, so requests
 * made through any instance register with the same observer registry. getDefault returns a shared
 * AsterModule.Singleton whose methods build the matching nested Singleton request types instead.
 * applyOptions builds the given Config.Builder as it stands and changes no option.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.http;

import android.content.Context;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.AsterModule;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.IRequestManager;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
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

public class HttpModule extends AsterModule {

    /**
     * Returns a new module on each call; the instances hold no state of their own, so they all
     * behave the same.
     */
    public static HttpModule factory() {
        return new HttpModule();
    }

    @Override
    public void applyOptions(Context context, Config.Builder builder) {
        // The built Config is discarded and context is not read, so options set on the builder
        // elsewhere take effect only through the builder itself.
        builder.build();
    }

    @Override
    public IRequestManager getManager() {
        // Every module returns the same manager instance, so a tag added through one module can be
        // cancelled through any other.
        return RequestManagerImpl.getIns();
    }

    @Override
    public AsterModule.Singleton getDefault() {
        // Touching Default here is what first loads that holder class and creates its INSTANCE.
        return Default.INSTANCE;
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

    @Override
    public IHttpRequest patch(String url) {
        // The one-argument form gives PatchRequest null Params, the same as calling patch(url,
        // null).
        return new PatchRequest(url, null);
    }

    @Override
    public PutRequest put(String url, Params positionParams) {
        return new PutRequest(url, positionParams);
    }

    @Override
    public PatchRequest patch(String url, Params positionParams) {
        return new PatchRequest(url, positionParams);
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

    @Override
    public PostRequest post(String url) {
        return new PostRequest(url);
    }

    @Override
    public DownloadRequest download(String url, Params positionParams) {
        return new DownloadRequest(url, positionParams);
    }

    @Override
    public GetRequest get(String url, Params positionParams) {
        return new GetRequest(url, positionParams);
    }

    @Override
    public PostRequest post(String url, Params positionParams) {
        return new PostRequest(url, positionParams);
    }

    /**
     * Holder class: the JVM initialises INSTANCE once, on first access from getDefault, without
     * explicit locking.
     */
    private static class Default {
        /**
         * The one shared object only builds requests; each call still returns a new nested
         * Singleton request, e.g. two get(url) calls give two distinct GetRequest.Singleton
         * objects.
         */
        private static final AsterModule.Singleton INSTANCE = new AsterModule.Singleton() {
            @Override
            public DeleteRequest.Singleton delete(String url, Params positionParams) {
                return new DeleteRequest.Singleton(url, positionParams);
            }

            @Override
            public HeadRequest.Singleton head(String url, Params positionParams) {
                return new HeadRequest.Singleton(url, positionParams);
            }

            @Override
            public OptionRequest.Singleton options(String url, Params positionParams) {
                return new OptionRequest.Singleton(url, positionParams);
            }

            @Override
            public PatchRequest.Singleton patch(String url, Params positionParams) {
                return new PatchRequest.Singleton(url, positionParams);
            }

            @Override
            public PutRequest.Singleton put(String url, Params positionParams) {
                return new PutRequest.Singleton(url, positionParams);
            }

            @Override
            public UploadRequest.Singleton upload(String url) {
                // Upload, like download, get and post, also has a URL-only form, while delete,
                // head, options, patch and put always take Params.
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

            @Override
            public DownloadRequest.Singleton download(String url, Params positionParams) {
                return new DownloadRequest.Singleton(url, positionParams);
            }

            @Override
            public GetRequest.Singleton get(String url, Params positionParams) {
                return new GetRequest.Singleton(url, positionParams);
            }

            @Override
            public PostRequest.Singleton post(String url, Params positionParams) {
                return new PostRequest.Singleton(url, positionParams);
            }
        };
    }
}
