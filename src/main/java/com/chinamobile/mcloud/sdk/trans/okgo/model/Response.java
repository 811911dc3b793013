/*
 * Holds the result of one transfer call: the converted body, the OkHttp Call and Response, and the
 * failure if there is one. The factory methods set either the body or the exception, each together
 * with the raw call and raw response. code, message and headers read through to the raw response,
 * and return -1 or null when there is none, as after a network failure.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.model;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * 一次传输请求的结果：转换后的body、原始的Call与Response，以及失败时的异常
 */
public final class Response<T> {

    /**
     * Null on every error result, and also on a success when the request had no converter.
     */
    private T body;
    private Throwable throwable;
    private Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.setBody(body);
        response.setRawCall(rawCall);
        response.setRawResponse(rawResponse);
        return response;
    }

    public static <T> Response<T> error(Throwable throwable, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.setException(throwable);
        response.setRawCall(rawCall);
        response.setRawResponse(rawResponse);
        return response;
    }

    public Response() {
    }

    public int code() {
        if (rawResponse == null) return -1;
        return rawResponse.code();
    }

    public String message() {
        if (rawResponse == null) return null;
        return rawResponse.message();
    }

    public Headers headers() {
        if (rawResponse == null) return null;
        return rawResponse.headers();
    }

    /**
     * Depends only on the exception. An error() built around an HTTP 404 response reports false,
     * while its code() still returns 404.
     */
    public boolean isSuccessful() {
        return throwable == null;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return throwable;
    }

    public void setException(Throwable exception) {
        this.throwable = exception;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public void setRawCall(Call rawCall) {
        this.rawCall = rawCall;
    }

    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(okhttp3.Response rawResponse) {
        this.rawResponse = rawResponse;
    }
}
