/*
 * Base for OSE requests. Every request goes through the shared OSE client and sends an XML content
 * type plus HTTP Basic authorization built from the stored account and token.
 */
package com.huawei.mcs.cloud;

import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.huawei.mcs.api.patch.HttpClient;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsCallback;
import com.huawei.mcs.base.request.McsRequest;

/**
 * OSE 接口请求：XML 请求体，以当前用户的账号和 token 认证
 */
public abstract class OseRequest extends McsRequest {

    public OseRequest(Object invoker, McsCallback callback) {
        super(invoker, callback);
    }

    @Override
    protected HttpClient getHttpClient() throws McsException {
        mHttpClient = McsClient.getOseClient();
        return mHttpClient;
    }

    @Override
    protected void setRequestHead() throws McsException {
        mRequestHeadMap.put("Content-Type", "text/xml;charset=UTF-8");
        // The credential is the text mobile:account:token, Base64-encoded as Basic authentication
        // requires.
        mRequestHeadMap.put("Authorization", "Basic " + Base64Util.encrypt(("mobile:" + McsConfig.get("user_account")
                + ":" + McsConfig.get("user_token")).getBytes()));
    }
}
