/*
 * Issues HTTP GET. prepare builds an OkHttpApi client from this request's config, headers and
 * interceptors and keeps the call and response stream from its get method. The base class parses
 * that stream and hands the result to the callback. The url-only constructors pass null params
 * through to get.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

/**
 * GET请求，参数放在查询串
 */
public class GetRequest extends HttpRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    public GetRequest(String url, Params params) {
        super(url, params);
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().get(mUrl, mParams);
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
            // Singleton prepares the same GET.
            OkHttpApi.Callable callable = getClient().create().get(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
