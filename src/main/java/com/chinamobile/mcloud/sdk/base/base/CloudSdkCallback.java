/*
 * OkHttp callback that reads the response body and parses it as JSON into the type argument the
 * subclass declares. The parsed response is then routed to onSuccess or onError. Every path after
 * the request, including a failed body read, ends with onFinally, which runs after onSuccess or
 * onError. When enabled, an error toast is posted to the main thread, and it chooses between a
 * network message and a message looked up by result code.
 */
package com.chinamobile.mcloud.sdk.base.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.R;
import com.chinamobile.mcloud.sdk.base.config.ErrorCodeConfig;
import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

public abstract class CloudSdkCallback<T extends McsNetRespone> implements Callback {

    /**
     * Uses the application-wide context from the SDK singleton, so toasts do not depend on any
     * activity.
     */
    private Context context = CloudSdkApplication.getInstance().getGlobalContext();
    private Handler mHandle = new Handler(Looper.getMainLooper());
    /**
     * Reads the type argument from the direct superclass, so a subclass must extend it with a
     * concrete type, such as new CloudSdkCallback<SomeRsp>() {}; without one, the cast to
     * ParameterizedType throws at construction.
     */
    private Class<T> rspClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    private boolean mIsErrorShowToast = true;
    /**
     * When false, any response that parses counts as success, whatever isSuccess reports.
     */
    private boolean mIsCheckCodeZero = true;


    public CloudSdkCallback() {
    }

    public CloudSdkCallback(boolean isErrorShowToast) {
        this.mIsErrorShowToast = isErrorShowToast;
    }

    public CloudSdkCallback(boolean isErrorShowToast, boolean isCheckCodeZero) {
        this.mIsErrorShowToast = isErrorShowToast;
        this.mIsCheckCodeZero = isCheckCodeZero;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (mIsErrorShowToast) {
            showErrorToast("");
        }
        onError("", null, null);
        onFinally();

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseBody = null;
        if (response.body() != null) {
            try {
                responseBody = response.body().string();
            } catch (IOException e) {
                // onFailure already calls onFinally, so returning here keeps onFinally from
                // running twice.
                onFailure(call, e);
                return;
            }
        }
        // A null or unparsable body gives null and is handled as a generic error with an empty
        // code.
        T respone = JsonUtil.parseJsonObject(response.request().url().toString(), responseBody, rspClass);
        if (respone == null) {
            if (mIsErrorShowToast) {
                showErrorToast("");
            }
            onError("", responseBody, response);
        } else if (checkIsSuccess(respone)) {
            onSuccess(respone, getSafeResultCode(respone), response);
        } else if (respone.result != null && respone.result.resultCode != null) {
            if (mIsErrorShowToast) {
                showErrorToast(respone.result.resultCode);
            }
            onError(respone.result.resultCode, responseBody, response);
        } else {
            if (mIsErrorShowToast) {
                showErrorToast("");
            }
            onError("", responseBody, response);
        }
        onFinally();
    }


    private boolean checkIsSuccess(T respone) {//检查成功
        return mIsCheckCodeZero ? respone.isSuccess() : true;
    }

    private String getSafeResultCode(T respone) {
        return (respone.result == null || respone.result.resultCode == null ? "" : respone.result.resultCode);
    }


    public void showErrorToast(String resultCode) {
        // With no active network, the network message is shown whatever the code is; otherwise the
        // code is looked up.
        if (!NetworkUtil.isActiveNetworkAvaliable(context)) {
            mHandle.post(this::showNetworkErrorToast);
        } else {
            mHandle.post(() -> showErrorCodeToast(resultCode));
        }
    }

    private void showNetworkErrorToast() {
        ToastUtil.showContinuousToast(context, context.getString(R.string.network_error_please_check_retry));
    }


    private void showErrorCodeToast(String resultCode) {
        String msg = ErrorCodeConfig.ERROR_CODE_MSG_MAPPING.get(resultCode);
        // Codes with no mapped text, including the empty code used for generic failures, fall back
        // to getDefaultMsg.
        if (TextUtils.isEmpty(msg)) {
            msg = getDefaultMsg();
        }
        ToastUtil.showContinuousToast(context, msg);
    }


    public abstract void onSuccess(T response, String resultCode, Response okHttpResponse);

    public abstract void onError(String resultCode, String json, Response okHttpResponse);

    /**
     * Override to change the fallback toast text for unmapped codes.
     */
    public String getDefaultMsg() {
        return "请求失败，请稍后重试";
    }

    public void onFinally() {

    }

}
