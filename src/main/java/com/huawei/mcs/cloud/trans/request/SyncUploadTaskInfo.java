/*
 * Queries the server's progress on stored upload tasks and parses the XML reply into output. The
 * resume path reads output for each task's upload URL and the byte count already received.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo.McsSyncUploadTaskInfoRsp;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.util.XmlParser;

/**
 * 查询上传任务的进度（OSE IUploadAndDownload，XML syncUploadTaskInfo）：已收到的字节数和上传地址，断点续传用
 */
public class SyncUploadTaskInfo extends TransRequest {

    private static final String TAG = "SyncUploadTaskInfo";

    public SyncUploadTaskInfoInput input;

    public McsSyncUploadTaskInfoRsp output;

    public SyncUploadTaskInfo(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            // Sending with no input assigned fails with IllegalInputParam while the body is being
            // built.
            throw new McsException(McsError.IllegalInputParam, "syncUploadTaskInfoInput is null", 0);
        }
        // The body is the packed input as it is, with no XML declaration prepended.
        return input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            // A parse failure leaves output null and sets xmlParseError. The resume handler then
            // treats the task as unknown and starts over.
            output = new XmlParser().parseXmlString(McsSyncUploadTaskInfoRsp.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.xmlParseError;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // The result is 0 even when parsing fails.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }
}
