/*
 * Holds the result code and description as strings with plain getters. For logging, toString
 * prints both and shows a missing value as the text null.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * JSON 接口的 result 节点
 */
public class McsResult implements Serializable {
    public String resultCode;
    public String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    @Override
    public String toString() {
        return "McsResult{resultCode='" + resultCode + "', resultDesc='" + resultDesc + "'}";
    }
}
