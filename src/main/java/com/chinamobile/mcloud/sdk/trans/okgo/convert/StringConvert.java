/*
 * Reads the whole response body as a string, or returns null when the response has no body.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把响应体读成字符串
 */
public class StringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        return body.string();
    }
}
