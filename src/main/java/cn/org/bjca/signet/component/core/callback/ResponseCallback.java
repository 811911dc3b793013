/*
 * Delivers either a parsed server reply or an error code and message.
 */
package cn.org.bjca.signet.component.core.callback;

/**
 * 服务端响应回调（主线程）
 */
public interface ResponseCallback<T> {

    void onSuccess(T data);

    void onError(String errCode, String errMsg);
}
