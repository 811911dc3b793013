/*
 * Holds the parameters of a request for a list of personal dynamic records, with one getter and
 * setter per field and no checks on what is stored. The three constants supply the values 1, 2 and
 * 3 for dynamicType.
 */
package com.chinamobile.mcloud.sdk.common.data;

public class McsPDSPersonalDynamicListReq {

    public static final int TYPE_CHECK = 1;

    public static final int TYPE_PERSON_DYNAMIC = 2;

    /**
     * 记动态
     */
    public static final int NOTE_DYNAMIC = 3;


    private String ppId;
    /**
     * 动态类型
     */
    private int dynamicType;
    /**
     * encodeData and encodeType are kept as independent strings; nothing here checks that one is
     * set whenever the other is.
     */
    private String encodeData;
    private String encodeType;
    /**
     * startDate and updateTimestamp are plain strings with no format enforced by this class.
     */
    private String startDate;
    private String updateTimestamp;
    /**
     * 一次性取数大小
     */
    private int pageSize;

    public int getDynamicType() {
        return dynamicType;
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

    public String getPpId() {
        return ppId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    /**
     * Stores any int, not only TYPE_CHECK, TYPE_PERSON_DYNAMIC or NOTE_DYNAMIC, and stays 0, which
     * matches none of them, if never set.
     */
    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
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

    public void setPpId(String ppId) {
        this.ppId = ppId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    @Override public String toString() {
        return "McsPDSPersonalDynamicListReq{" +
                "ppId='" + ppId + '\'' +
                ", encodeData='" + encodeData + '\'' +
                ", encodeType='" + encodeType + '\'' +
                ", startDate='" + startDate + '\'' +
                ", updateTimestamp='" + updateTimestamp + '\'' +
                ", pageSize=" + pageSize +
                ", dynamicType=" + dynamicType +
                '}';
    }
}
