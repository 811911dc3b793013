/*
 * Turns a raw OkHttp response into a T; any Throwable may escape to the caller.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.convert;

import okhttp3.Response;

/**
 * 把网络响应转换为需要的数据类型
 */
public interface Converter<T> {

    T convertResponse(Response response) throws Throwable;
}
