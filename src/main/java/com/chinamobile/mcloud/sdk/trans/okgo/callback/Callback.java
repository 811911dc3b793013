package com.chinamobile.mcloud.sdk.trans.okgo.callback;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Response;

/**
 * 异步请求的回调，在网络线程上回调
 */
public interface Callback<T> {

    /** 请求网络开始前 */
    void onStart();

    /** 请求成功 */
    void onSuccess(Response<T> response);

    /** 请求失败，响应错误，数据解析错误等 */
    void onError(Response<T> response);

    /** 请求结束后（成功或失败之后） */
    void onFinish();

    /** 上传过程中的进度回调 */
    void uploadProgress(Progress progress);
}
