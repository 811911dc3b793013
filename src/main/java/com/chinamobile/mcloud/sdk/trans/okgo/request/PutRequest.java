/*
 * A PUT request whose body comes from the base class's upRequestBody.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.request;

import com.chinamobile.mcloud.sdk.trans.okgo.request.base.Request;

import okhttp3.RequestBody;

/**
 * PUT请求，请求体由upRequestBody给出
 */
public class PutRequest<T> extends Request<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        // OkHttp rejects a PUT without a body, so a null body is replaced by an empty one with no
        // media type.
        RequestBody body = requestBody != null ? requestBody : RequestBody.create(null, new byte[0]);
        return generateRequestBuilder().put(body).build();
    }
}
