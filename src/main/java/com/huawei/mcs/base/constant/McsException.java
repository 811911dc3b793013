/*
 * Checked exception with public, mutable fields for the error category and a numeric result code
 * alongside the message.
 */
package com.huawei.mcs.base.constant;

/**
 * 请求参数或状态错误时抛出，带错误类型与结果码
 */
public class McsException extends Exception {
    public McsError error;
    public int code;

    public McsException(McsError error, String message, int code) {
        super(message);
        this.error = error;
        this.code = code;
    }
}
