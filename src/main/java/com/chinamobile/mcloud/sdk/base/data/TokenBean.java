package com.chinamobile.mcloud.sdk.base.data;

/**
 * JSON 响应中的 result.resultCode（token 校验）
 */
public class TokenBean {
    public McsResult result;
}
