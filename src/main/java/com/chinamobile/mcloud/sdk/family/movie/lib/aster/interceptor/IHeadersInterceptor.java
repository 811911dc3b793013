/*
 * Hook for filling request headers; OkHttpApi.Client hands OnHeadInterceptor a per-request copy of
 * its headers.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.interceptor;

import java.util.Map;

/**
 * 请求头拦截：发出请求前填入请求头
 */
public interface IHeadersInterceptor {

    interface OnHeadInterceptor {
        void intercept(Map<String, String> headers);
    }
}
