/*
 * Picks the HTTP client for transfer requests based on the user kind and an HTTPS config flag, and
 * adds the device's network type to the headers built by the parent. The success and error hooks
 * do nothing and return 0.
 */
package com.huawei.mcs.cloud.trans;

import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.cloud.OseRequest;
import com.huawei.mcs.cloud.trans.util.NetworkUtil;

/**
 * Transfer-specific OSE request behavior.
 * 
 */
public abstract class TransRequest extends OseRequest {

    public TransRequest(Object input, McsCallback callback) {
        super(input, callback);
    }

    @Override
    protected HttpClient getHttpClient() {

        // PDS users get their own client pair. In both branches the flag chooses HTTPS only when
        // it is present and true, so an absent flag means plain HTTP.
        if (UserUtil.isPDSUser()) {
            if (McsConfig.getObject("use_https_hicloud_trans") != null
                    && (Boolean) McsConfig.getObject("use_https_hicloud_trans")) {
                return McsClient.getPDSOseHttpsClient();
            } else {
                return McsClient.getPDSOseClient();
            }
        }
        if (McsConfig.getObject("use_https_hicloud_trans") != null
                && (Boolean) McsConfig.getObject("use_https_hicloud_trans")) {
            return McsClient.getOseHttpsClient();
        } else {
            return McsClient.getOseClient();
        }
    }

    @Override
    protected void setRequestHead() throws McsException {
        // Parent headers are filled first, so x-NetType is added to the same map.
        super.setRequestHead();

        int netType = NetworkUtil.getNetType(McsRuntime.getContext());
        Logger.d("TransRequest", "transfer NetworkUtil netType:" + netType);
        // With no detected network the header is left out rather than sent.
        if (netType != NetworkUtil.NET_TYPE_NONE) {
            mRequestHeadMap.put("x-NetType", String.valueOf(netType));
        }
    }

    @Override
    protected int onSuccess() {
        // No extra handling; always returns 0.
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

}
