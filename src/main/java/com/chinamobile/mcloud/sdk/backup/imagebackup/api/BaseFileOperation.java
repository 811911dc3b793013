/*
 * Abstract base for requests whose results arrive through McsCallback. callback is protected and
 * never assigned here, so a subclass must set it and start the work in doRequest. mcsCallback
 * first passes every event to CommonMcsCallback.handle, even when no callback is set, and then
 * maps it onto BaseFileCallBack. Socket errors go to onWeakNetError, state errors are dropped, and
 * other errors or unlisted events go to onError with the server code.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.api;

import android.content.Context;

import com.chinamobile.mcloud.sdk.backup.bean.CommonMcsCallback;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.constant.McsResult;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

public abstract class BaseFileOperation implements McsCallback {
    private static final String TAG = "BaseFileOperation";
    protected static final String DEVICEID_KEY = "X-DeviceId";
    protected BaseFileCallBack callback;
    protected Context mContext;

    public BaseFileOperation(Context context) {
        this.mContext = context;
    }

    /**
     * Uses callback without a null check, so callers must make sure it is set, as mcsCallback
     * does. The non-weak branch reports only when mr, its result and mcsCode are all non-null;
     * otherwise the failure produces no callback at all.
     */
    protected void doError(boolean isWeakNet, McsRequest mr) {
        if (isWeakNet) {
            // Passes an empty string, not the request, so the listener receives no error detail
            // here.
            callback.onWeakNetError("");
        } else {
            if (mr != null && mr.result != null) {
                String mcsCode = mr.result.mcsCode;
                if (mcsCode != null) {
                    Logger.w(TAG, "httpCode = " + mr.result.httpCode + "; mcsCode = " + mr.result.mcsCode + ":" + mr.result.mcsDesc);
                    callback.onError(mcsCode);
                }
            }
        }
    }

    protected void doSuccess(McsRequest mr) {
        if (callback != null) {
            callback.onSuccess(mr);
        }
    }

    @Override
    public int mcsCallback(Object sender, McsRequest mr, McsEvent event, McsParam p) {
        CommonMcsCallback.handle(sender, mr, event, p);
        if (callback != null) {
            switch (event) {
                case success:
                    doSuccess(mr);
                    break;
                case error:
                    // A stateError returns before any callback, so the listener is not told about
                    // it.
                    if (mr != null && mr.result != null && mr.result.mcsError == McsError.stateError) {
                        return 0;
                    }
                    if (mr != null && mr.result != null && mr.result.mcsError == McsError.SocketError) {
                        doError(true, mr);
                    } else {
                        doError(false, mr);
                    }
                    break;
                // Any event other than success or error is reported as a plain error.
                default:
                    doError(false, mr);
                    break;
            }
        }
        // Always returns 0, whatever the event.
        return 0;
    }

    public abstract void doRequest();

    public interface BaseFileCallBack {
        public void onSuccess(Object obj);

        public void onWeakNetError(Object obj);

        public void onError(Object obj);
    }
}
