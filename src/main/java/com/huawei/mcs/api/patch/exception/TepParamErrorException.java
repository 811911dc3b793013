/*
 * Checked exception whose only state is the message passed in.
 */
package com.huawei.mcs.api.patch.exception;

/**
 * 请求参数错误
 */
public class TepParamErrorException extends Exception {

    public TepParamErrorException(String message) {
        super(message);
    }
}
