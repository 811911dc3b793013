/*
 * Carries the query fields for fetching one personal dynamic record's content, as a mutable bean
 * with a getter and setter per field and no checks; fields a caller never sets stay at 0 or null.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSPersonalDynamicInfoReq{

    private int contentType;
    private String encodeData;
    private String encodeType;
    private int dynamicInfoId;
    private String qryDate;
    /**
     * startId is a long while dynamicInfoId is an int, so values above 2147483647 fit here but not
     * in dynamicInfoId.
     */
    private long startId;
    private String updateTimestamp;
    /**
     * Defaults to 0 when never set, and the setter stores any int, including zero or a negative
     * value.
     */
    private int pageSize;

    public int getContentType() {
        return contentType;
    }

    public int getDynamicInfoId() {
        return dynamicInfoId;
    }

    public String getEncodeData() {
        return encodeData;
    }

    public String getEncodeType() {
        return encodeType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getQryDate() {
        return qryDate;
    }

    public long getStartId() {
        return startId;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDynamicInfoId(int dynamicInfoId) {
        this.dynamicInfoId = dynamicInfoId;
    }

    public void setEncodeData(String encodeData) {
        this.encodeData = encodeData;
    }

    public void setEncodeType(String encodeType) {
        this.encodeType = encodeType;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQryDate(String qryDate) {
        this.qryDate = qryDate;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Labels itself CloudSdkPDSPersonalDynamicInfoReq rather than the class name, and quotes
     * dynamicInfoId and startId as if they were strings while contentType and pageSize appear
     * bare.
     */
    @Override public String toString() {
        return "CloudSdkPDSPersonalDynamicInfoReq{" +
                "contentType=" + contentType +
                ", encodeData='" + encodeData + '\'' +
                ", encodeType='" + encodeType + '\'' +
                ", dynamicInfoId='" + dynamicInfoId + '\'' +
                ", qryDate='" + qryDate + '\'' +
                ", startId='" + startId + '\'' +
                ", updateTimestamp='" + updateTimestamp + '\'' +
                ", pageSize=" + pageSize +
                '}';
    }
}
