package com.huawei.mcs.api.patch;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import okhttp3.Response;

import java.net.HttpURLConnection;

/**
 * Default callback whose hooks do nothing, except that errors are logged and non-2xx codes are
 * rejected. Subclasses override only what they need.
 */
public class SimpleHttpCallback implements IHttpCallback {

    private static final String TAG = "SimpleHttpCallback";

    /**
     * 请求开始的时候回调
     *
     * @param request
     */
    @Override
    public void onStart(IHttpRequest request) {
        // default nothing
    }

    /**
     * 进度回调
     *
     * @param request
     * @param uploadedBytes
     */
    @Override
    public void onProcess(IHttpRequest request, long uploadedBytes, long totalBytes) {
        // default nothing
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        Logger.e(TAG, e.toString());
    }

    /**
     * 请求暂停的时候回调
     *
     * @param request
     */
    @Override
    public void onPause(IHttpRequest request) {
        // default nothing
    }

    /**
     * 请求取消的时候回调
     *
     * @param request
     */
    @Override
    public void onCancel(IHttpRequest request) {
        // default nothing
    }

    /**
     * 请求完成的时候回调
     *
     * @param request
     */
    @Override
    public void onFinish(IHttpRequest request) {
        // default nothing
    }

    /**
     * 响应码的回调
     *
     * @param request
     * @param response
     */
    @Override
    public void onResponseCode(IHttpRequest request, Response response) throws UnsupportedHttpCodeException {
        // Accepts 200 to 299 only, so a partial 206 passes but any 3xx fails. HttpClient reports
        // the thrown exception through onError.
        if (response.code() >= HttpURLConnection.HTTP_OK
                && response.code() < HttpURLConnection.HTTP_MULT_CHOICE) {
            // default nothing
        } else {
            throw new UnsupportedHttpCodeException(response.code());
        }
    }

    /**
     * 结果响应回调，默认没有任何处理，如有需要，子类重载进行处理
     *
     * @param request
     * @param response
     */
    @Override
    public void onResult(IHttpRequest request, Response response) {
        // default nothing
    }
}
