/*
 * Callback that also converts the parsed response type T into R before success is delivered.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.callback;

/**
 * 请求回调：apply在工作线程把解析结果T转为R，onSuccess在主线程收到R
 */
public interface AsyncCallback<T, R> extends SimpleCallback<R> {
    R apply(T info) throws Exception;
}
