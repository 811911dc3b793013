/*
 * Sends the JSON create request to /file/create. It uses the same common headers as the complete
 * request, plus op-type headers chosen from the task type given to the constructor. The body is
 * input serialized as JSON, and the reply is parsed into output. A parse failure is recorded in
 * result, and 0 is returned either way.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.node.TransNode;

public class PDSPcUploadFileRequest extends TransRequest {

    private static final String TAG = "PDSPcUploadFileRequest";

    public PDSPcUploadFileRequestInput input;

    public PDSPcUploadFileRequestOutput output;

    private TransNode.Type taskType;

    private final String HEADER_KEY_X_CLIENTOPRTYPE = "x-ClientOprType";

    /**
     * taskType may be null; in that case no op-type headers are sent.
     */
    public PDSPcUploadFileRequest(Object invoker, McsCallback callback, TransNode.Type taskType) {
        super(invoker, callback);
        this.taskType = taskType;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
        }

        return JsonUtil.object2JsonString(input);
    }

    @Override
    protected int onSuccess() {
        try {
            this.output = JsonUtil.parseJsonObject(this.mcsResponse, PDSPcUploadFileRequestOutput.class);
        } catch (Exception e) {
            // If parsing fails, output keeps its previous value and result records
            // IllegalOutputParam.
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";

            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    @Override
    protected void setRequestHead() throws McsException {
        // The guard is needed because a switch on a null enum throws NullPointerException; with
        // null, neither the op-type headers nor x-ClientOprType are added.
        if (this.taskType != null) {
            Logger.i(TAG, "clientOprType: " + this.taskType);

            // upload gives op type "1", sub-op "100" and x-ClientOprType "11". weChatUpload gives
            // "2" and "203", and backup gives "2" and "200". Any other type gives "1" and "100"
            // without x-ClientOprType.
            switch (this.taskType) {
                case upload:
                    mRequestHeadMap.put("x-yun-op-type", "1");
                    mRequestHeadMap.put("x-yun-sub-op-type", "100");
                    mRequestHeadMap.put(HEADER_KEY_X_CLIENTOPRTYPE, "11");
                    break;
                case weChatUpload:
                    mRequestHeadMap.put("x-yun-op-type", "2");
                    mRequestHeadMap.put("x-yun-sub-op-type", "203");
                    break;
                case backup:
                    mRequestHeadMap.put("x-yun-op-type", "2");
                    mRequestHeadMap.put("x-yun-sub-op-type", "200");
                    break;
                default:
                    mRequestHeadMap.put("x-yun-op-type", "1");
                    mRequestHeadMap.put("x-yun-sub-op-type", "100");
                    break;
            }
        }

        // None of these keys are op-type keys, so putting them after the switch does not overwrite
        // the values chosen above.
        mRequestHeadMap.put("Content-Type", "application/json;charset=UTF-8");
        mRequestHeadMap.put("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization());
        mRequestHeadMap.put("x-yun-api-version", "v1");
        mRequestHeadMap.put("x-yun-net-type", "");
        mRequestHeadMap.put("x-yun-svc-type", "1");
        mRequestHeadMap.put("x-yun-source", "Android");
        mRequestHeadMap.put("x-yun-user-agent", Constant.xUserAgent);
        mRequestHeadMap.put("x-yun-module-type", "100");
        mRequestHeadMap.put("x-yun-app-channel", SharePreferencesUtil.getString("channel", ""));
        mRequestHeadMap.put("x-yun-sdk-channel", SharePreferencesUtil.getString("sdk_channel", ""));
        mRequestHeadMap.put("x-yun-client-info", Constant.xDeviceInfo);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/file/create";
    }
}
