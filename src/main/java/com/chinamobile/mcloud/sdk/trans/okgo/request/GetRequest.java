/*
 * A GET request built by the shared base builder; any request body passed in is ignored.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.request;

import com.chinamobile.mcloud.sdk.trans.okgo.request.base.Request;

import okhttp3.RequestBody;

/**
 * GET请求，下载用
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return generateRequestBuilder().get().build();
    }
}
