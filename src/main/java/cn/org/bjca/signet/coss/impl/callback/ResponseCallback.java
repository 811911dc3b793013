/*
 * Receives either one parsed reply or a failure code and message; HttpClient2.post calls one of
 * the two on the main thread.
 */
package cn.org.bjca.signet.coss.impl.callback;

/**
 * 协同服务响应回调（主线程）
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(String error, String message);
}
