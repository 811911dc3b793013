/*
 * Queries one page of content of a given type for a personal dynamic-info entry from the dynamic
 * service. The request carries the encrypted account and the header from the base class, and sends
 * a timestamp only when paging from one. Parsed replies go to onSuccess or onError by their
 * success flag. Transport failures and unparsable replies go to onException, and every callback is
 * skipped when the listener is null.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.McsUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfoReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicInfoRsp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 查询一条个人动态中某类内容（每页 20 条，按更新时间戳翻页）
 */
public class CloudSdkPDSPersonalDynamicInfoRequest extends CloudSdkPDSBasePersonalDynamicRequest {

    public void query(int dynamicInfoId, int contentType, String updateTimestamp, LoadResultListener<McsPDSPersonalDynamicInfoRsp> listener) {
        McsPDSPersonalDynamicInfoReq req = new McsPDSPersonalDynamicInfoReq();
        // The account goes out encrypted through the base class, and encodeType "2" labels that
        // encoding for the server.
        req.setEncodeData(encrypt(CloudSdkAccountManager.getUserInfo().getAccount()));
        req.setEncodeType("2");
        req.setDynamicInfoId(dynamicInfoId);
        req.setContentType(contentType);
        // Fixed page size; the caller cannot change it.
        req.setPageSize(20);
        // A null or empty timestamp leaves the field unset, so the request carries no paging
        // position.
        if (!TextUtils.isEmpty(updateTimestamp)) {
            req.setUpdateTimestamp(updateTimestamp);
        }
        Map<String, String> header = createHeader();
        String url = CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC + McsUrlConfig.URL_DYNAMIC_INFO_QUERY_BATCH_INFO;
        // Serialized with toJsonHtmlEscaping, unlike the PDS presenters, which use
        // object2JsonString.
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.toJsonHtmlEscaping(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure is logged even when no listener is attached.
                Logger.i("dynamic_info", e.getMessage());
                if (listener != null) {
                    listener.onException(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    McsPDSPersonalDynamicInfoRsp rsp = JsonUtil.parseJsonObject(response.body().string(), McsPDSPersonalDynamicInfoRsp.class);
                    // A parse failure goes to onException, not onError, so callers can tell a
                    // malformed reply from a failure the server reported.
                    if (listener != null && rsp != null) {
                        if (rsp.success()) {
                            listener.onSuccess(rsp);
                        } else {
                            listener.onError(rsp.getResultMsg());
                        }
                    } else if (listener != null) {
                        listener.onException("response parse failed");
                    }
                }
            }
        });
    }
}
