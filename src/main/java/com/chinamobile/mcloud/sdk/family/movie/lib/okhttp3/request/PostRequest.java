/*
 * Issues HTTP POST. prepare builds an OkHttpApi client from this request's config, headers and
 * interceptors and keeps the call and response stream from its post method. The base class maps
 * that stream through parse and delivers it. With the url-only constructors, post receives null
 * params.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

/**
 * POST请求，参数为表单
 */
public class PostRequest extends HttpRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest(String url, Params params) {
        super(url, params);
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().post(mUrl, mParams);
        mCall = callable.call;
        mObservable = callable.observable;
    }

    public static class Singleton extends HttpRequest.Singleton<Singleton> {

        public Singleton(String url) {
            super(url);
        }

        public Singleton(String url, Params params) {
            super(url, params);
        }

        @Override
        protected void prepare() {
            // Singleton builds the same POST call.
            OkHttpApi.Callable callable = getClient().create().post(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
