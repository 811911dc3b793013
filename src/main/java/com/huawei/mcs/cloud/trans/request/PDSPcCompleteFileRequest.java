/*
 * Sends a JSON request to /file/complete. The body is input serialized as JSON. The headers are a
 * JSON content type, the current account's Authorization, and x-yun-* values taken from constants
 * and shared preferences. On success the reply is parsed into output; a parse failure is recorded
 * in result instead of being thrown.
 */
package com.huawei.mcs.cloud.trans.request;

import com.chinamobile.mcloud.sdk.base.base.BasePDSResponse;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcCompleteFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PDSPcUploadFileRequestOutput;
import com.huawei.mcs.cloud.trans.node.TransNode;

public class PDSPcCompleteFileRequest extends TransRequest {

    private static final String TAG = "PDSPcUploadFileRequest";

    public PDSPcCompleteFileRequestInput input;

    /**
     * Declared as BasePDSResponse, but onSuccess fills it by parsing as
     * PDSPcUploadFileRequestOutput.
     */
    public BasePDSResponse output;

    private TransNode.Type taskType;

    private final String HEADER_KEY_X_CLIENTOPRTYPE = "x-ClientOprType";

    public PDSPcCompleteFileRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input fails before serialization, with IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
        }

        return JsonUtil.object2JsonString(input);
    }

    @Override
    protected int onSuccess() {
        try {
            // If parsing fails, output keeps its previous value, result records
            // IllegalOutputParam, and 0 is still returned.
            this.output = JsonUtil.parseJsonObject(this.mcsResponse,PDSPcUploadFileRequestOutput.class);
        } catch (Exception e) {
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
        // Does not call super.setRequestHead, so only the headers below are put. The Authorization
        // is read from the current user info each time the headers are built.
        mRequestHeadMap.put("Content-Type", "application/json;charset=UTF-8");
        mRequestHeadMap.put("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization());
        mRequestHeadMap.put("x-yun-api-version", "v1");
        mRequestHeadMap.put("x-yun-net-type", "");
        mRequestHeadMap.put("x-yun-svc-type", "1");
        mRequestHeadMap.put("x-yun-source", "Android");
        mRequestHeadMap.put("x-yun-user-agent", Constant.xUserAgent);
        // The op type and sub-op type are sent empty on this request, while the create request
        // fills them from its task type.
        mRequestHeadMap.put("x-yun-op-type", "");
        mRequestHeadMap.put("x-yun-sub-op-type", "");
        mRequestHeadMap.put("x-yun-module-type", "100");
        // Both channels come from shared preferences and fall back to an empty string when unset.
        mRequestHeadMap.put("x-yun-app-channel", SharePreferencesUtil.getString("channel", ""));
        mRequestHeadMap.put("x-yun-sdk-channel", SharePreferencesUtil.getString("sdk_channel", ""));
        mRequestHeadMap.put("x-yun-client-info", Constant.xDeviceInfo);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/file/complete";
    }
}
