/*
 * Checked exception that keeps the rejected status code for getHttpCode and also puts it in the
 * message: 404 gives unsupported http code 404.
 */
package com.huawei.mcs.api.patch.exception;

/**
 * 服务器返回了非 2xx 的 HTTP 响应码
 */
public class UnsupportedHttpCodeException extends Exception {

    private final int httpCode;

    public UnsupportedHttpCodeException(int httpCode) {
        super("unsupported http code " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
