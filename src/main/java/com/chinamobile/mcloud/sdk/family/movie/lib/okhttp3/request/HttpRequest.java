/*
 * Shared base of the verb requests. The fluent setters fill a config builder, a header map, a
 * header callback and two interceptor lists, and each subclass's prepare turns them into an OkHttp
 * call plus a response stream. request and observable call prepare first, then map the stream
 * through parse, which returns the raw body, text or a Gson object according to the generic
 * argument found by typeOf and resolve. observer registers this request with the Aster manager and
 * removes it after the first success or error.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.request;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Config;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.base.Params;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.AsyncCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback.SimpleCallback;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IHeadersInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor.IInterceptor;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.request.IHttpRequest;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.Observable;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.DisposableObserver;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Function;
import com.chinamobile.mcloud.sdk.family.movie.lib.net.Aster;
import com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.OkHttpApi;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 一个HTTP请求：可单独设置配置、请求头与拦截器；request在工作线程执行，
 * 响应体按回调的泛型类型（ResponseBody原样交出、由回调读完关闭，String原样，其它用Gson）解析后在主线程回调
 */
public abstract class HttpRequest<HR extends HttpRequest<HR>> implements IHttpRequest {
    protected String mUrl;
    protected Params mParams;
    /**
     * Set by prepare; cancel does nothing until the first prepare has run.
     */
    protected Call mCall;
    /**
     * Null until prepare runs, so observable and request both call prepare before using it.
     */
    protected Observable.Observe<Response> mObservable;
    /**
     * The setters below write into this builder, and getClient builds it again on every prepare.
     */
    protected Config.Builder mConfig = Aster.getConfig().newBuilder();
    /**
     * Keeps headers in insertion order; a later headers(map) call overwrites an equal key.
     */
    protected Map<String, String> mHeaders = new LinkedHashMap<>();
    protected IHeadersInterceptor.OnHeadInterceptor mOnHeadInterceptor;
    protected List<IInterceptor> mInterceptors = new ArrayList<>();
    protected List<IInterceptor> mNetworkInterceptors = new ArrayList<>();

    public HttpRequest(String url) {
        this(url, null);
    }

    public HttpRequest(String url, Params params) {
        mUrl = url;
        mParams = params;
    }

    /**
     * Builds a new client from the current settings each time, so setters called after prepare
     * only take effect at the next prepare.
     */
    protected OkHttpApi.Client getClient() {
        return new OkHttpApi.Client(mConfig.build(), mHeaders, mOnHeadInterceptor, mInterceptors, mNetworkInterceptors);
    }

    /**
     * 建立mCall与mObservable
     */
    protected abstract void prepare();

    /**
     * Prepares a new call and returns the mapped stream without subscribing or registering with
     * the manager. cls is the target type, so String.class or Object.class yields the raw text and
     * ResponseBody.class the unread body.
     */
    public <T> Observable.Observe<T> observable(final Class<T> cls) {
        prepare();
        return mObservable.map(new Function<Response, T>() {
            @Override
            public T apply(Response response) throws Exception {
                return parse(response, cls);
            }
        });
    }

    @Override
    public <T> void request(final SimpleCallback<T> callback) {
        prepare();
        // The callback's SimpleCallback type argument; when it cannot be resolved it is null, and
        // parse then returns the text.
        final Type type = typeOf(callback, SimpleCallback.class, 0);
        mObservable.map(new Function<Response, T>() {
            @Override
            public T apply(Response response) throws Exception {
                return parse(response, type);
            }
        }).subscribe(observer(callback));
    }

    @Override
    public <T, R> void request(final AsyncCallback<T, R> callback) {
        prepare();
        // Only T is resolved for parsing; callback.apply turns it into R inside the map step,
        // before the observer sees a result.
        final Type type = typeOf(callback, AsyncCallback.class, 0);
        mObservable.map(new Function<Response, R>() {
            @Override
            public R apply(Response response) throws Exception {
                T info = parse(response, type);
                return callback.apply(info);
            }
        }).subscribe(observer(callback));
    }

    @Override
    public void cancel() {
        // After a second prepare only the newest call is held, so only that one is cancelled.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * The request registers under itself as the tag before the observer is returned, and both
     * onNext and onError remove that tag before calling back.
     */
    private <T> DisposableObserver<T> observer(final SimpleCallback<T> callback) {
        final Object tag = this;
        DisposableObserver<T> observer = new DisposableObserver<T>() {
            @Override
            public void onNext(T result) {
                Aster.getManager().remove(tag);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex) {
                Aster.getManager().remove(tag);
                callback.onError(ex);
            }
        };
        Aster.getManager().add(this, observer);
        return observer;
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(Response response, Type type) throws Exception {
        // The early return skips the finally block, so the response stays open for the callback to
        // read.
        if (type == ResponseBody.class) {
            return (T) response.body();
        }
        try {
            // A missing body counts as empty text; for that empty text Gson returns null.
            String body = response.body() == null ? "" : response.body().string();
            // A null type means typeOf could not resolve the argument, so such callbacks get the
            // raw text, as String and Object callbacks do.
            if (type == null || type == String.class || type == Object.class) {
                return (T) body;
            }
            // Handles plain classes and parameterized types such as List<Foo> that typeOf returns.
            return new Gson().fromJson(body, type);
        } finally {
            // Closing here releases the connection even when Gson throws.
            response.close();
        }
    }

    /**
     * 回调实现的接口上第index个泛型参数的类型，取不到时为null
     */
    private static Type typeOf(Object callback, Class<?> iface, int index) {
        // Walks from the runtime class up through its superclasses and checks only the interfaces
        // each class declares directly. For new SimpleCallback<List<Foo>>(){} the first class
        // already yields List<Foo>.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == iface) {
                    Type arg = resolve(callback.getClass(), ((ParameterizedType) t).getActualTypeArguments()[index]);
                    // A wildcard, a generic array or a variable still unresolved gives null.
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : null;
                }
            }
        }
        return null;
    }

    /**
     * 沿from的父类链把类上声明的泛型变量替换为子类给出的实际类型，取不到时为null
     */
    private static Type resolve(Class<?> from, Type arg) {
        // Loops because the mapped argument can be another class variable. Example: A<X>
        // implements SimpleCallback<X>, B<Y> extends A<Y>, C extends B<Foo>. X maps to Y through
        // B's superclass, then Y maps to Foo through C's. A method-declared variable stops the
        // loop unchanged.
        while (arg instanceof TypeVariable && ((TypeVariable<?>) arg).getGenericDeclaration() instanceof Class) {
            TypeVariable<?> v = (TypeVariable<?>) arg;
            Class<?> owner = (Class<?>) v.getGenericDeclaration();
            Type next = null;
            // Looks for the class whose direct superclass is owner. If from is owner itself, or
            // extends it raw, next stays null and the result is null.
            for (Class<?> c = from; c != null && c != owner; c = c.getSuperclass()) {
                if (c.getSuperclass() == owner && c.getGenericSuperclass() instanceof ParameterizedType) {
                    next = ((ParameterizedType) c.getGenericSuperclass())
                            .getActualTypeArguments()[Arrays.asList(owner.getTypeParameters()).indexOf(v)];
                }
            }
            if (next == null) {
                return null;
            }
            arg = next;
        }
        return arg;
    }

    @SuppressWarnings("unchecked")
    private HR self() {
        // The cast holds while each subclass passes itself as HR, as every subclass here does, and
        // it lets setters return the concrete type for chaining.
        return (HR) this;
    }

    public HR addInterceptor(IInterceptor interceptor) {
        // Like the config setters, this is only read at the next prepare, so add interceptors
        // before request or observable.
        mInterceptors.add(interceptor);
        return self();
    }

    public HR addNetworkInterceptors(IInterceptor networkInterceptors) {
        mNetworkInterceptors.add(networkInterceptors);
        return self();
    }

    public HR baseUrl(String baseUrl) {
        mConfig.baseUrl(baseUrl);
        return self();
    }

    public HR connectTimeout(long connectTimeout) {
        mConfig.connectTimeout(connectTimeout);
        return self();
    }

    public HR readTimeout(long readTimeout) {
        mConfig.readTimeout(readTimeout);
        return self();
    }

    public HR writeTimeout(long writeTimeout) {
        mConfig.writeTimeout(writeTimeout);
        return self();
    }

    public HR retryCount(int retryCount) {
        mConfig.retryCount(retryCount);
        return self();
    }

    public HR retryDelayMillis(long retryDelayMillis) {
        mConfig.retryDelayMillis(retryDelayMillis);
        return self();
    }

    public HR sslSocketFactory(SSLSocketFactory sslSocketFactory) {
        mConfig.sslSocketFactory(sslSocketFactory);
        return self();
    }

    public HR headers(Map<String, String> headers) {
        // A null map is ignored, and duplicate keys take the newest value.
        if (headers != null) {
            mHeaders.putAll(headers);
        }
        return self();
    }

    public HR headers(IHeadersInterceptor.OnHeadInterceptor listener) {
        // Replaces any earlier header callback; null clears it.
        mOnHeadInterceptor = listener;
        return self();
    }

    /**
     * 使用模块默认配置的请求
     */
    public abstract static class Singleton<HR extends Singleton<HR>> extends HttpRequest<HR> {

        public Singleton(String url) {
            super(url);
        }

        public Singleton(String url, Params params) {
            super(url, params);
        }
    }
}
