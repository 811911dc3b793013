/*
 * Sends the packed delete-task input as an XML document to the upload/download endpoint. The
 * server response is not parsed into an output field here.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.deluploadtask.DelUploadtaskInput;

/**
 * 删除服务端的上传任务（OSE IUploadAndDownload，XML）
 */
public class DelUploadtask extends TransRequest {

    public DelUploadtaskInput input;

    public DelUploadtask(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Input must be assigned before send. Without it, building the body throws
        // IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "delUploadtaskInput is null", 0);
        }
        // The XML declaration is prepended to whatever input.pack() produces.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }
}
