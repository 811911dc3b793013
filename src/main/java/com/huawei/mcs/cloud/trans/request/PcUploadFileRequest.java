/*
 * Sends the packed upload-request input as XML and parses the reply into output. The caller then
 * reads output and learns whether upload is needed, where to send the data and under which task
 * and content IDs.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.data.pcUploadFileRequest.McsPcUploadFileRequestRsp;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.util.XmlParser;

/**
 * 申请上传（OSE IUploadAndDownload，XML pcUploadFileRequest）：返回上传地址、任务ID和内容ID，云端已有相同内容时无需上传
 */
public class PcUploadFileRequest extends TransRequest {

    private static final String TAG = "PcUploadFileRequest";

    public PcUploadFileRequestInput input;

    public McsPcUploadFileRequestRsp output;

    public PcUploadFileRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Sending with no input assigned fails with IllegalInputParam while the body is being
        // built.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + input.pack();
    }

    @Override
    protected int onSuccess() {
        try {
            // A parse failure leaves output null and records xmlParseError in result. The caller
            // treats a null output as a bad reply.
            output = new XmlParser().parseXmlString(McsPcUploadFileRequestRsp.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.xmlParseError;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // The result is 0 even after a parse error, so callers must check output and result rather
        // than the return value.
        return 0;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }
}
