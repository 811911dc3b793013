/*
 * Input whose pack produces the request body text, or throws McsException.
 */
package com.huawei.mcs.base.request;

import com.huawei.mcs.base.constant.McsException;

/**
 * 请求参数：检查后打包成请求体
 */
public abstract class McsInput {

    public abstract String pack() throws McsException;
}
