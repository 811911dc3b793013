/*
 * Turns HTTP transport callbacks into state changes on one McsRequest and passes them to that
 * request's callback as progress, success or error events. onStart marks the request running, and
 * onProcess forwards byte counts. onResult reads the body, has the request parse it and picks
 * success or failure from the parsed result code, while onError maps the throwable to an McsError.
 * onCancel marks the request canceled, and after that any onError call returns without changing
 * the status or firing an event. Every handler reads and writes the same request fields: status,
 * result, response, byteData and mcsResponse.
 */
package com.huawei.mcs.base.request;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.api.patch.IHttpRequest;
import com.huawei.mcs.api.patch.SimpleHttpCallback;
import com.huawei.mcs.api.patch.exception.TepParamErrorException;
import com.huawei.mcs.api.patch.exception.UnsupportedHttpCodeException;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsStatus;
import okhttp3.Response;

public class TepCallback extends SimpleHttpCallback {
    private static final String TAG = "TepCallback";

    /**
     * The request that every handler updates. The constructor sets it, and the handlers use it
     * without a null check, so it must be non-null.
     */
    private McsRequest mcsReqest = null;

    public TepCallback(McsRequest mcsReqestP) {
        mcsReqest = mcsReqestP;
    }

    /**
     * Detects a no-response failure by the exception's exact class name, for both HttpClient
     * package variants. A subclass with a different name does not match.
     */
    private boolean isHttpNoResponseError(Throwable e) {
        String exceptionName = e.getClass().getName();
        Logger.d(TAG, "isHttpNoResponseError name:" + exceptionName);
        if ("ch.boye.httpclientandroidlib.NoHttpResponseException".equals(exceptionName)
                || "org.apache.http.NoHttpResponseException".equals(exceptionName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats connection, timeout, closed-connection, EOF, unknown-host and plain IOException
     * failures as socket errors. It compares the exact runtime class name, so an unlisted
     * IOException subtype returns false and falls through to the later checks in onError.
     */
    private boolean isSocketError(Throwable e) {
        String exceptionName = e.getClass().getName();
        Logger.d(TAG, "isSocketError name:" + exceptionName);
        if ("java.net.ConnectException".equals(exceptionName)
                || "java.net.SocketException".equals(exceptionName)
                || "java.net.SocketTimeoutException".equals(exceptionName)
                || "org.apache.http.conn.ConnectTimeoutException".equals(exceptionName)
                || "org.apache.http.conn.ConnectionPoolTimeoutException".equals(exceptionName)
                || "org.apache.http.conn.HttpHostConnectException".equals(exceptionName)
                || "org.apache.http.ConnectionClosedException".equals(exceptionName)
                || "ch.boye.httpclientandroidlib.conn.HttpHostConnectException".equals(exceptionName)
                || "ch.boye.httpclientandroidlib.conn.ConnectionPoolTimeoutException".equals(exceptionName)
                || "ch.boye.httpclientandroidlib.conn.ConnectTimeoutException".equals(exceptionName)
                || "ch.boye.httpclientandroidlib.ConnectionClosedException".equals(exceptionName)
                || "java.io.EOFException".equals(exceptionName)
                || "java.io.IOException".equals(exceptionName)
                || "java.net.UnknownHostException".equals(exceptionName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCancel(IHttpRequest request) {
        Logger.d(TAG, "onCancel, requestID = "
                + (request == null ? "" : request.getRequestID()));
        super.onCancel(request);
        // The parent handler runs first, and then the status becomes canceled, which makes the
        // first check in onError ignore any later error.
        this.mcsReqest.status = McsStatus.canceled;
    }

    @Override
    public void onError(IHttpRequest request, Throwable e) {
        Logger.e(TAG, "onError, requestID = "
                + (request == null ? "" : request.getRequestID()) + " url:" + (request == null ? "" : request.getRequestUrl()));
        Logger.e(TAG, "get error " + e);
        // A request that is already canceled gets no error event and keeps its canceled status.
        if (mcsReqest.status == McsStatus.canceled) {
            Logger.e(TAG, "onError, event = error, curStatus = canceled "
                    + ("requestID = " + (request != null ? request.getRequestID() : "")));
            return;
        }
        // With no throwable there is nothing to classify, so the request fails at once as an inner
        // SDK error.
        if (e == null) {
            mcsReqest.onError();
            mcsReqest.result.mcsError = McsError.sdkInnerError;
            mcsReqest.status = McsStatus.failed;
            if (null != mcsReqest.callback) {
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
            }
            return;
        }
        // The checks run in order and the first match wins: HTTP code, no response, socket error,
        // parameter error, then inner SDK error. For example, a java.net.SocketTimeoutException is
        // neither an UnsupportedHttpCodeException nor a no-response class, so it ends as
        // SocketError.
        if (e instanceof UnsupportedHttpCodeException) {
            this.mcsReqest.result.httpCode = String.valueOf(((UnsupportedHttpCodeException) e).getHttpCode());
            this.mcsReqest.result.mcsError = McsError.HttpError;
            Logger.e(TAG, "onError, event = error, UnsupportedHttpCodeException"
                    + (",requestID = " + (request != null ? request.getRequestID() : "")) + " httpError " + mcsReqest.result.mcsError + " http code " + mcsReqest.result.httpCode);
        } else if (isHttpNoResponseError(e)) {
            Logger.e(TAG, "onError, event = error, NoResponse");
            this.mcsReqest.result.mcsError = McsError.NoResponse;
        } else if (isSocketError(e)) {
            Logger.e(TAG, "onError, event = error, isSocketError"
                    + (" requestID = " + (request != null ? request.getRequestID() : "")), e);
            this.mcsReqest.result.mcsError = McsError.SocketError;
        } else if (e instanceof TepParamErrorException) {
            Logger.e(TAG, "onError, event = error, TepParamErrorException");
            this.mcsReqest.result.mcsError = McsError.IllegalInputParam;
        } else {
            Logger.e(TAG, "onError, event = error, sdkInnerError,"
                    + "requestID = " + (request != null ? request.getRequestID() : ""), e);
            this.mcsReqest.result.mcsError = McsError.sdkInnerError;
        }
        // Each classified branch ends the same way: the request's own error hook runs, the status
        // becomes failed, and the error event fires if a callback is set.
        mcsReqest.onError();
        mcsReqest.status = McsStatus.failed;
        if (null != mcsReqest.callback) {
            mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
        }
    }

    @Override
    public void onFinish(IHttpRequest request) {
        Logger.d(TAG, "onFinish, requestID = "
                + (request == null ? "" : request.getRequestID()));
        super.onFinish(request);
    }

    @Override
    public void onPause(IHttpRequest request) {
        Logger.d(TAG, "onPause, requestID = "
                + (request == null ? "" : request.getRequestID()));
    }

    @Override
    public void onProcess(IHttpRequest request, long totalLen, long currLen) {
        Logger.d(TAG, "onProcess, requestID = "
                + (request == null ? "" : request.getRequestID()) + ", currLen = " + currLen + ", totalLen = " + totalLen);
        // Progress is sent as a two-element array, current length first and total second. For
        // example, 4096 of 10000 bytes sends {4096, 10000}.
        McsParam param = new McsParam();
        param.paramLong = new long[]{currLen, totalLen};
        if (null != this.mcsReqest.callback) {
            this.mcsReqest.callback.mcsCallback(this.mcsReqest.invoker, this.mcsReqest, McsEvent.progress,
                    param);
        }
        Logger.d(TAG, "onProcess finish, "
                + (" requestID = " + (request != null ? request.getRequestID() : ""))
                + ", currLen = " + currLen + ", totalLen = " + totalLen);
    }

    @Override
    public void onResponseCode(IHttpRequest request, Response response)
            throws UnsupportedHttpCodeException {
        super.onResponseCode(request, response);
    }

    @Override
    public void onResult(IHttpRequest request, Response response) {
        Logger.d(TAG, "onResult, requestID = "
                + (request == null ? "" : request.getRequestID()));
        // The response is stored before the body is read, so it stays on the request even when
        // reading fails.
        mcsReqest.response = response;
        try {
            // If reading fails, the request is reported as an error.
            mcsReqest.byteData = response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            onError(request, e);
            return;
        }
        // A null body array counts as success without any parsing, but the header data is still
        // parsed.
        if (mcsReqest.byteData == null) {
            Logger.d(TAG, "onResult(), response.getBytes() = null");
            this.mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            mcsReqest.status = McsStatus.succeed;
            if (null != mcsReqest.callback) {
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
            }
            return;
        }
        // The body is decoded with the platform default charset and handed to parseResult, which
        // fills the result code and description that the branches below test.
        mcsReqest.mcsResponse = new String(mcsReqest.byteData);
        Logger.d(TAG, "onResult, mcsResponse = " + mcsReqest.mcsResponse);
        mcsReqest.parseResult();
        // A missing code and the code "0" both count as success. Any other code, such as "1", sets
        // the result to McsError and fires an error event. In these three branches the status
        // changes only when a callback is present.
        if (mcsReqest.result.mcsCode == null) {
            mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
            }
        } else if (mcsReqest.result.mcsCode.equals("0")) {
            Logger.d(TAG, "onResult, success");
            this.mcsReqest.parseHttpReqHead(request);
            mcsReqest.onSuccess();
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.succeed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.success, null);
            }
        } else {
            Logger.e(TAG, "onResult,mcs error"
                    + (",requestID = " + (request != null ? request.getRequestID() : ""))
                    + " mcsCode: " + mcsReqest.result.mcsCode + " mcsDesc: " + mcsReqest.result.mcsDesc);
            mcsReqest.onError();
            mcsReqest.result.mcsError = McsError.McsError;
            if (null != mcsReqest.callback) {
                mcsReqest.status = McsStatus.failed;
                mcsReqest.callback.mcsCallback(mcsReqest.invoker, mcsReqest, McsEvent.error, null);
            }
        }
    }

    @Override
    public void onStart(IHttpRequest request) {
        // This handler, unlike the others, reads the request without a null check, so the request
        // must be non-null here.
        Logger.d(TAG, "onStart, requestID = " + request.getRequestID() + " request.getRequestUrl = " + request.getRequestUrl());
        super.onStart(request);
        // The status becomes running only after the parent handler returns.
        mcsReqest.status = McsStatus.running;
    }
}
