/*
 * Builds and sends an HTTP OPTIONS request through the shared HttpRequest machinery, adding no
 * behaviour beyond choosing the OPTIONS verb. The only real logic is in prepare(), where the
 * client's API object turns the inherited URL and params into a call and an observable. Both are
 * stored in inherited fields for the superclass's request and observable paths. Every other method
 * forwards unchanged to the superclass, and the setters return OptionRequest so they can be
 * chained. The nested Singleton class repeats the same OPTIONS wiring on top of
 * HttpRequest.Singleton.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.AsyncCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.SimpleCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IHeadersInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.Observable;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * 类说明：OPTIONS请求
 */
public class OptionRequest extends HttpRequest<OptionRequest> {


    /**
     * Keeps no state of its own; prepare() later reads the URL and params back through the
     * inherited mUrl and mParams fields.
     */
    public OptionRequest(String url, Params params) {
        super(url, params);
    }

    /**
     * Pure delegation; the self-typed HttpRequest<OptionRequest> base already fixes the builder
     * type.
     */
    @Override
    public <T> Observable.Observe<T> observable(Class<T> cls) {
        return super.observable(cls);
    }

    @Override
    protected void prepare() {
        // OkHttpApi.options packages one OPTIONS request as a Callable holding both a call and an
        // observable for it.
        OkHttpApi.Callable callable = getClient().create().options(mUrl, mParams);
        // Both fields come from the same Callable, so the call and the observable describe one
        // request.
        mCall = callable.call;
        mObservable = callable.observable;
    }

    @Override
    public <T> void request(SimpleCallback<T> callack) {
        super.request(callack);
    }

    @Override
    public <T, R> void request(AsyncCallback<T, R> callBack) {
        super.request(callBack);
    }

    /**
     * This and each following setter add nothing but the narrowed OptionRequest return type for
     * chaining.
     */
    @Override
    public OptionRequest addInterceptor(IInterceptor interceptor) {
        return super.addInterceptor(interceptor);
    }

    @Override
    public OptionRequest addNetworkInterceptors(IInterceptor networkInterceptors) {
        return super.addNetworkInterceptors(networkInterceptors);
    }

    @Override
    public OptionRequest baseUrl(String baseUrl) {
        return super.baseUrl(baseUrl);
    }

    @Override
    public OptionRequest connectTimeout(long connectTimeout) {
        return super.connectTimeout(connectTimeout);
    }

    @Override
    public OptionRequest readTimeout(long readTimeout) {
        return super.readTimeout(readTimeout);
    }

    @Override
    public OptionRequest retryCount(int retryCount) {
        return super.retryCount(retryCount);
    }

    @Override
    public OptionRequest retryDelayMillis(long retryDelayMillis) {
        return super.retryDelayMillis(retryDelayMillis);
    }

    @Override
    public OptionRequest sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        return super.sslSocketFactory(sslSocketFactory);
    }

    @Override
    public OptionRequest writeTimeout(long writeTimeout) {
        return super.writeTimeout(writeTimeout);
    }

    /**
     * Headers come either from a fixed map or from a listener in the overload below.
     */
    @Override
    public OptionRequest headers(Map<String, String> headers) {
        return super.headers(headers);
    }

    @Override
    public OptionRequest headers(IHeadersInterceptor.OnHeadInterceptor listener) {
        return super.headers(listener);
    }


    /**
     * Same OPTIONS wiring as the outer class, built on the HttpRequest.Singleton base instead.
     */
    public static class Singleton extends HttpRequest.Singleton<Singleton>
    {
        public Singleton(String url, Params params) {
            super(url, params);
        }

        @Override
        public <T> Observable.Observe<T> observable(Class<T> cls) {
            return super.observable(cls);
        }

        @Override
        protected void prepare() {
            // Kept identical to the outer prepare(), so a change to how OPTIONS calls are built
            // must be made in both.
            OkHttpApi.Callable callable = getClient().create().options(mUrl, mParams);
            mCall = callable.call;
            mObservable = callable.observable;
        }

        @Override
        public <T> void request(SimpleCallback<T> callack) {
            super.request(callack);
        }

        @Override
        public <T, R> void request(AsyncCallback<T, R> callBack) {
            super.request(callBack);
        }
    }
}
