/*
 * Public fields only; the server code and the HTTP code are kept as strings.
 */
package com.huawei.mcs.base.constant;

/**
 * 一次请求的结果：错误类型、服务端结果码与描述、HTTP状态码
 */
public class McsResult {
    public McsError mcsError;
    public String mcsCode;
    public String mcsDesc;
    public String httpCode;
}
