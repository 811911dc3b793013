/*
 * Wraps a McsPDSPersonalDynamicResultData page of records as resultData on top of the fields
 * McsPDSBaseDynamicRsp provides.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSPersonalDynamicListRsp  extends McsPDSBaseDynamicRsp {

    private McsPDSPersonalDynamicResultData resultData;

    public McsPDSPersonalDynamicResultData getResultData() {
        return resultData;
    }

    public void setResultData(McsPDSPersonalDynamicResultData resultData) {
        this.resultData = resultData;
    }

    @Override public String toString() {
        // Appends after the superclass text with no separator, and resultData prints as null when
        // unset.
        return super.toString() + "CloudSdkPDSPersonalDynamicListRsp{" +
                "resultData=" + resultData +
                '}';
    }
}
