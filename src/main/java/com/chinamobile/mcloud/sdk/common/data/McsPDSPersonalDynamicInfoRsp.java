/*
 * Wraps a single McsPDSPersonalDynamicInfo as resultData on top of the fields McsPDSBaseDynamicRsp
 * provides.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSPersonalDynamicInfoRsp extends McsPDSBaseDynamicRsp {

    private McsPDSPersonalDynamicInfo resultData;

    public McsPDSPersonalDynamicInfo getResultData() {
        return resultData;
    }

    public void setResultData(McsPDSPersonalDynamicInfo resultData) {
        this.resultData = resultData;
    }

    @Override
    public String toString() {
        // Appends straight after the superclass text with no separator, and resultData prints as
        // null when unset.
        return super.toString() + "CloudSdkPDSPersonalDynamicInfoRsp{" +
                "resultData=" + resultData +
                '}';
    }
}
