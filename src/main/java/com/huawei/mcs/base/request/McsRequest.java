/*
 * Base for one HTTP call. send asks the subclass for its client, headers, URL and body, builds a
 * Request and queues it with a TepCallback wrapping this object, then keeps the returned ID so
 * cancel and pause can stop it. An McsException or runtime failure while building ends the request
 * as failed and reports an error event to the callback at once, without reaching the network. The
 * fields response and mcsResponse are what parseHttpReqHead and parseResult read into result.
 */
package com.huawei.mcs.base.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.Request;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.util.McsResponseResultParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * 一次接口请求：子类给出地址、请求体和客户端，send() 发出，结果经 TepCallback 回到 callback
 */
public abstract class McsRequest {

    private static final String TAG = "McsRequest";

    public Object invoker;
    public McsCallback callback;
    public McsStatus status = McsStatus.waitting;
    public McsResult result = new McsResult();
    public Response response;
    public byte[] byteData;
    public String mcsResponse;
    public String eventID;
    /**
     * Zero means no request has been queued yet, and in that case cancel and pause skip the client
     * call.
     */
    public int curReqestID;

    /**
     * Ordered map, so headers are added to the request in the order setRequestHead put them.
     */
    protected Map<String, String> mRequestHeadMap = new LinkedHashMap<String, String>();
    protected HttpClient mHttpClient;
    protected String mLocalPath;
    protected String mUri;

    public McsRequest(Object invoker, McsCallback callback) {
        this.invoker = invoker;
        this.callback = callback;
    }

    protected abstract String getRequestUrl() throws McsException;

    protected abstract String getRequestBody() throws McsException;

    protected abstract HttpClient getHttpClient() throws McsException;

    protected abstract int onSuccess();

    protected abstract int onError();

    protected void setRequestHead() throws McsException {
    }

    /**
     * 由地址、请求头和请求体组成 HTTP 请求
     */
    protected Request createHttpRequest() throws McsException {
        Request request = new Request();
        request.setRequestUrl(getRequestUrl());
        for (Map.Entry<String, String> entry : mRequestHeadMap.entrySet()) {
            request.addRequestProperty(entry.getKey(), entry.getValue());
        }
        String body = getRequestBody();
        if (body != null) {
            request.setBody(body.getBytes(StandardCharsets.UTF_8));
        }
        return request;
    }

    /**
     * 发出请求；参数错误时以 error 事件回调
     */
    public void send() {
        result = new McsResult();
        try {
            mHttpClient = getHttpClient();
            // Headers are cleared before setRequestHead so that a resent request does not keep
            // headers from the previous send.
            mRequestHeadMap.clear();
            setRequestHead();
            Request request = createHttpRequest();
            // Status becomes running only after the request is fully built, so a build failure
            // never leaves it running.
            status = McsStatus.running;
            curReqestID = mHttpClient.addRequest(request, new TepCallback(this));
        } catch (McsException e) {
            Logger.e(TAG, "send, " + e.getMessage());
            result.mcsError = e.error;
            result.mcsDesc = e.getMessage();
            status = McsStatus.failed;
            if (callback != null) {
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, "send, " + e);
            result.mcsError = McsError.sdkInnerError;
            status = McsStatus.failed;
            if (callback != null) {
                callback.mcsCallback(invoker, this, McsEvent.error, null);
            }
        }
    }

    public void cancel() {
        status = McsStatus.canceled;
        if (mHttpClient != null && curReqestID != 0) {
            mHttpClient.cancelRequest(curReqestID);
        }
    }

    /**
     * Pause cancels the HTTP call just as cancel does; only the resulting status differs.
     */
    public void pause() {
        status = McsStatus.paused;
        if (mHttpClient != null && curReqestID != 0) {
            mHttpClient.cancelRequest(curReqestID);
        }
    }

    /**
     * 读出响应中的 resultCode 和 desc
     */
    protected void parseResult() {
        // Index 0 of the parsed array is the result code and index 1 is the description.
        String[] codeAndDesc = new McsResponseResultParser().doParse(mcsResponse);
        result.mcsCode = codeAndDesc[0];
        result.mcsDesc = codeAndDesc[1];
    }

    protected void parseHttpReqHead(IHttpRequest request) {
        if (response != null) {
            result.httpCode = String.valueOf(response.code());
        }
    }
}
