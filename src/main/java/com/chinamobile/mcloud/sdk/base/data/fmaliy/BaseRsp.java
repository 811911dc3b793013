package com.chinamobile.mcloud.sdk.base.data.fmaliy;

/**
 * Common part of the family (PSBO) responses.
 */
public class BaseRsp {
    public Result result;
}
