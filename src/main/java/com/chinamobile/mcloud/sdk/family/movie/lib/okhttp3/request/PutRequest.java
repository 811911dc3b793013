/*
 * Issues HTTP PUT. prepare builds a client from this request's config, headers and interceptors
 * and keeps the call and response stream from its put method, for the base class to parse and
 * deliver. Both classes require params when constructed.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

/**
 * PUT请求
 */
public class PutRequest extends HttpRequest<PutRequest> {

    public PutRequest(String url, Params params) {
        super(url, params);
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().put(mUrl, mParams);
        mCall = callable.call;
        mObservable = callable.observable;
    }

    public static class Singleton extends HttpRequest.Singleton<Singleton> {

        public Singleton(String url, Params params) {
            super(url, params);
        }

        @Override
        protected void prepare() {
            // Singleton prepares the same PUT.
            OkHttpApi.Callable callable = getClient().create().put(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
