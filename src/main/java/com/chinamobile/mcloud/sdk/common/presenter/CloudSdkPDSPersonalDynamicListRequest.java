/*
 * Sends one page request for the signed-in user's dynamic list to the dynamic service and reports
 * the outcome through a LoadResultListener. The request body carries the account encrypted by the
 * inherited encrypt helper and is posted as HTML-escaped JSON with headers from the inherited
 * createHeader. The OkHttp callback then maps a transport failure, a server rejection and a parsed
 * result onto onException, onError and onSuccess.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicListReq;
import com.chinamobile.mcloud.sdk.common.data.McsPDSPersonalDynamicListRsp;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;

public class CloudSdkPDSPersonalDynamicListRequest extends CloudSdkPDSBasePersonalDynamicRequest {

    /**
     * A null or empty updateTimestamp leaves the field unset, so the server gets no timestamp; a
     * non-empty one is passed unchanged. Page size 20 and dynamic type 2 are fixed for every call.
     */
    public void query(String updateTimestamp, LoadResultListener<McsPDSPersonalDynamicListRsp> listener) {
        McsPDSPersonalDynamicListReq req = new McsPDSPersonalDynamicListReq();
        req.setEncodeData(encrypt(CloudSdkAccountManager.getUserInfo().getAccount()));
        req.setEncodeType("2");
        req.setPageSize(20);
        req.setDynamicType(2);
        if (!TextUtils.isEmpty(updateTimestamp)){
            req.setUpdateTimestamp(updateTimestamp);
        }
        Map<String, String> header = createHeader();
        String url = CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC + "/pDynamicInfo/queryBatchList";
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.toJsonHtmlEscaping(req), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged and then forwarded as the exception message,
                // with no retry.
                Logger.i("dynamic_list", e.getMessage());
                if (listener != null) {
                    listener.onException(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The listener is called only when the body is present. A null body produces no
                // callback at all, and unparsable JSON goes to onException.
                if (response.body() != null) {
                    String json = response.body().string();
                    McsPDSPersonalDynamicListRsp rsp = JsonUtil.parseJsonObject(json, McsPDSPersonalDynamicListRsp.class);
                    if (listener != null && rsp != null) {
                        // A parsed response is split by its own success() flag: success hands over
                        // the whole response object, and failure passes on only its result
                        // message.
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
