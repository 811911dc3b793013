package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * Result of an ISBO/PSBO JSON call: resultCode 
 */
public class McsResult implements Serializable {
    public String resultCode;
    public String resultDesc;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
