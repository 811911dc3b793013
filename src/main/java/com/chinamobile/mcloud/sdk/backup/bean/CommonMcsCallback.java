/*
 * Shared step for MCS request callbacks. It logs a warning with the error fields on error events
 * and does nothing else.
 */
package com.chinamobile.mcloud.sdk.backup.bean;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsParam;
import com.huawei.mcs.base.request.McsRequest;

/**
 * 所有MCS请求回调的公共处理：记录失败请求的错误码
 */
public class CommonMcsCallback {
    private static final String TAG = "CommonMcsCallback";

    public static void handle(Object sender, McsRequest mr, McsEvent event, McsParam p) {
        // Only error events that carry a result are logged; other events and null requests pass
        // silently.
        if (event == McsEvent.error && mr != null && mr.result != null) {
            Logger.w(TAG, "request error, mcsError = " + mr.result.mcsError + "; mcsCode = " + mr.result.mcsCode);
        }
    }
}
