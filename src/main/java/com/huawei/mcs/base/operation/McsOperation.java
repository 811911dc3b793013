/*
 * Base state machine for an operation built from one or more requests. Subclasses implement exec
 * and callback, and guard each entry point with the pre* checks, which move status among waitting,
 * running, paused, pendding, canceled, failed and succeed. result holds the outcome of the current
 * run and is replaced by a fresh McsResult on each preInit or preExec. Subclasses can pass network
 * failures to doNotRetry, which reruns exec up to three times before the caller reports through
 * doError. Because the class implements McsCallback, a subclass receives its own requests' events
 * directly.
 */
package com.huawei.mcs.base.operation;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.request.McsCallback;

import java.util.Map;

/**
 * 一次由若干请求组成的业务操作（上传、下载等）：状态机和事件回调。
 * 状态不允许的操作以 stateError 回调 error
 */
public abstract class McsOperation implements McsCallback {

    private static final String TAG = "McsOperation";

    public McsStatus status = McsStatus.waitting;
    public McsResult result = new McsResult();
    public Object mInvoker;
    protected String mEventID;
    /**
     * Counts the retries made by doNotRetry. Only initRetryTimes resets it, so a subclass must
     * call that before a fresh run, or earlier retries count against the limit.
     */
    protected int retryTimes;
    private static final int MAX_RETRY_TIMES = 3;

    public abstract void exec();

    /**
     * 向调用者回调事件
     */
    protected abstract void callback(McsEvent event, McsError error, String desc, McsParam param);

    public void retryExec() {
        exec();
    }

    /**
     * 网络类错误（无响应、连接失败）重试，最多 MAX_RETRY_TIMES 次
     *
     * @return true 表示不再重试，调用者应报告错误
     */
    protected boolean doNotRetry(String desc, boolean canRetry) {
        // Example: with retryTimes at 2 and a SocketError, retryTimes becomes 3 and exec runs
        // again; the next failure finds 3 not below MAX_RETRY_TIMES, and the method returns true.
        if (canRetry && retryTimes < MAX_RETRY_TIMES
                && (result.mcsError == McsError.SocketError || result.mcsError == McsError.NoResponse)) {
            retryTimes++;
            Logger.w(TAG, "doNotRetry, retry " + retryTimes + ", " + desc);
            retryExec();
            return false;
        }
        return true;
    }

    /**
     * 以当前结果中的错误结束操作
     */
    protected void doError() {
        status = McsStatus.failed;
        callback(McsEvent.error, result.mcsError, result.mcsDesc, null);
    }

    protected void initRetryTimes() {
        retryTimes = 0;
    }

    /**
     * 执行中的操作不能重新初始化
     */
    protected boolean preInit() {
        if (status == McsStatus.running) {
            Logger.e(TAG, "preInit, status is running");
            return false;
        }
        status = McsStatus.waitting;
        result = new McsResult();
        return true;
    }

    protected boolean preExec() {
        // A running or already succeeded operation is rejected with a stateError callback; failed,
        // paused, canceled and pending ones may run again.
        if (status == McsStatus.running || status == McsStatus.succeed) {
            Logger.e(TAG, "preExec, status = " + status);
            result.mcsError = McsError.stateError;
            callback(McsEvent.error, McsError.stateError, "operation is " + status, null);
            return false;
        }
        status = McsStatus.running;
        result = new McsResult();
        return true;
    }

    protected boolean prePause() {
        if (status != McsStatus.running && status != McsStatus.waitting && status != McsStatus.pendding) {
            Logger.e(TAG, "prePause, status = " + status);
            return false;
        }
        status = McsStatus.paused;
        return true;
    }

    protected boolean preCancel() {
        if (status == McsStatus.canceled || status == McsStatus.succeed) {
            Logger.e(TAG, "preCancel, status = " + status);
            return false;
        }
        status = McsStatus.canceled;
        return true;
    }

    public void pause() {
        if (prePause()) {
            callback(McsEvent.paused, null, null, null);
        }
    }

    public void cancel() {
        if (preCancel()) {
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Sets pendding without the state check that pause and cancel use.
     */
    public void pending() {
        status = McsStatus.pendding;
        callback(McsEvent.pendding, null, null, null);
    }

    /**
     * 因网络等原因挂起，等待重新执行
     */
    public void hangup() {
        pending();
    }

    public void option(Map<String, String> options) {
    }

    public void setEventID(String id) {
        mEventID = id;
    }
}
