package com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor;

/**
 * 拦截器：加在OkHttp的拦截链上
 */
public interface IInterceptor extends okhttp3.Interceptor {
}
