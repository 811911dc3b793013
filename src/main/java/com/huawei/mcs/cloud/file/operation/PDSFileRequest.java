/*
 * Makes one JSON call to a PDS file endpoint. The path given to the constructor is sent as the
 * request URL, and the JsonObject body is sent as the text body, with the authorization and x-yun
 * client headers set below. parseResult reads the reply envelope and leaves its data object in
 * data for the operation that created the request.
 */
package com.huawei.mcs.cloud.file.operation;

import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.trans.TransRequest;

/**
 * 个人云（PDS）文件接口的一次 JSON 请求，如 /file/get、/file/list；data 为应答中的数据
 */
class PDSFileRequest extends TransRequest {

    private final String path;
    private final JsonObject body;
    /**
     * Set only when the reply reports success; otherwise it stays null.
     */
    JsonObject data;

    PDSFileRequest(Object invoker, McsCallback callback, String path, JsonObject body) {
        super(invoker, callback);
        this.path = path;
        this.body = body;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return path;
    }

    @Override
    protected String getRequestBody() throws McsException {
        return body.toString();
    }

    /**
     * 应答 success 不为 true 时按 MCS 错误处理，code 记入结果
     */
    @Override
    protected void parseResult() {
        try {
            JsonObject rsp = JsonParser.parseString(mcsResponse).getAsJsonObject();
            if (rsp.has("success") && rsp.get("success").getAsBoolean()) {
                // A successful reply without a data object yields an empty object, so callers can
                // read it without a null check.
                data = rsp.has("data") && rsp.get("data").isJsonObject() ? rsp.getAsJsonObject("data") : new JsonObject();
            } else {
                // A missing code is recorded as -1.
                result.mcsCode = rsp.has("code") ? rsp.get("code").getAsString() : "-1";
                result.mcsDesc = rsp.has("message") ? rsp.get("message").getAsString() : null;
            }
        } catch (RuntimeException e) {
            result.mcsCode = "-1";
            result.mcsError = McsError.IllegalOutputParam;
        }
    }

    @Override
    protected void setRequestHead() throws McsException {
        mRequestHeadMap.put("Content-Type", "application/json;charset=UTF-8");
        // The authorization value is taken as is from the signed-in user's info.
        mRequestHeadMap.put("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization());
        mRequestHeadMap.put("x-yun-api-version", "v1");
        mRequestHeadMap.put("x-yun-svc-type", "1");
        mRequestHeadMap.put("x-yun-source", "Android");
        mRequestHeadMap.put("x-yun-user-agent", Constant.xUserAgent);
        mRequestHeadMap.put("x-yun-module-type", "100");
        mRequestHeadMap.put("x-yun-app-channel", SharePreferencesUtil.getString("channel", ""));
        mRequestHeadMap.put("x-yun-sdk-channel", SharePreferencesUtil.getString("sdk_channel", ""));
        mRequestHeadMap.put("x-yun-client-info", Constant.xDeviceInfo);
    }
}
