/*
 * Issues HTTP HEAD. prepare builds a client from this request's config, headers and interceptors
 * and keeps the call and response stream from its head method. Both constructors require params. A
 * HEAD response carries no body, so a String callback receives empty text.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

/**
 * HEAD请求
 */
public class HeadRequest extends HttpRequest<HeadRequest> {

    public HeadRequest(String url, Params params) {
        super(url, params);
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().head(mUrl, mParams);
        mCall = callable.call;
        mObservable = callable.observable;
    }

    public static class Singleton extends HttpRequest.Singleton<Singleton> {

        public Singleton(String url, Params params) {
            super(url, params);
        }

        @Override
        protected void prepare() {
            OkHttpApi.Callable callable = getClient().create().head(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
