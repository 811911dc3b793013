/*
 * Issues a download GET. prepare builds a client from this request's settings and keeps the call
 * and response stream from its download method for the base class to deliver. The url-only
 * constructors leave mParams null. A callback typed on ResponseBody receives the body unread, and
 * parse does not close it.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

/**
 * 下载请求（GET），响应体交给回调
 */
public class DownloadRequest extends HttpRequest<DownloadRequest> {

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest(String url, Params params) {
        super(url, params);
    }

    @Override
    protected void prepare() {
        OkHttpApi.Callable callable = getClient().create().download(mUrl, mParams);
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
            OkHttpApi.Callable callable = getClient().create().download(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }
    }
}
