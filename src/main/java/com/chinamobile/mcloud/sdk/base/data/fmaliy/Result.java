/*
 * Plain pair of result code and description, with accessors and a readable toString.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云/共享群接口的结果
 */
public class Result implements Serializable {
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

    @Override
    public String toString() {
        // Example: code "0" with a null description prints Result{resultCode='0',
        // resultDesc='null'}.
        return "Result{resultCode='" + resultCode + "', resultDesc='" + resultDesc + "'}";
    }
}
