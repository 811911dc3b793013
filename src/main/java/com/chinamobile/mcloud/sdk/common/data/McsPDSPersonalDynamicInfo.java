/*
 * Holds one personal dynamic record as plain mutable state, with a getter and setter per field and
 * no validation, so any value a caller or deserializer supplies is kept as is. A record carries
 * its content items in dynamicContentInfos and can carry further records of this same type in
 * personalDynamicContentVOs, so results can nest as a tree. Fields left unset stay at Java
 * defaults: 0 for the int and long fields, null for the strings and lists.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.util.List;

/**
 * The TYPE_ constants below take the values 1 to 4, but nothing in this class compares contentType
 * or any other field against them, so the setters accept any int.
 */
public class McsPDSPersonalDynamicInfo {

    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 0x1;

    /**
     * 音频
     */
    public static final int TYPE_AUDIO = 0x2;

    /**
     * 视频
     */
    public static final int TYPE_VIDEO = 0x3;

    /**
     * 其它
     */
    public static final int TYPE_OTHER = 0x4;

    private String id;
    private String pId;
    private int dynamicType;
    private int contentType;
    private int terminalType;
    private int logicallyDel;
    private String createTime;
    private String updateTime;
    private int dynamicInfoId;
    /**
     * Stored separately from dynamicContentInfos and never computed from its size, so the total
     * can differ from the number of items actually held, for example when only one page of content
     * is present.
     */
    private long dynamicContentTotal;
    private List<McsPDSDynamicContentInfo> dynamicContentInfos;
    /**
     * Elements are of this same class, so each child may hold its own children, and code walking
     * this list has to recurse to reach every level.
     */
    private List<McsPDSPersonalDynamicInfo> personalDynamicContentVOs;

    /**
     * These four fields are stored and returned like the rest; no method here relates startDate or
     * updateTimestamp to createTime or updateTime.
     */
    private String startDate;
    private List<String> contentIdList;
    private String updateTimestamp;
    private String tN;

    public List<String> getContentIdList() {
        return contentIdList;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object; it is null when nothing was set.
     */
    public List<McsPDSDynamicContentInfo> getDynamicContentInfos() {
        return dynamicContentInfos;
    }

    public long getDynamicContentTotal() {
        return dynamicContentTotal;
    }

    public int getDynamicInfoId() {
        return dynamicInfoId;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public String getId() {
        return id;
    }

    public int getLogicallyDel() {
        return logicallyDel;
    }

    public List<McsPDSPersonalDynamicInfo> getPersonalDynamicContentVOs() {
        return personalDynamicContentVOs;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUpdateTimestamp() {
        return updateTimestamp;
    }

    public String getpId() {
        return pId;
    }

    public String gettN() {
        return tN;
    }

    public void setContentIdList(List<String> contentIdList) {
        this.contentIdList = contentIdList;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDynamicContentInfos(List<McsPDSDynamicContentInfo> dynamicContentInfos) {
        this.dynamicContentInfos = dynamicContentInfos;
    }

    public void setDynamicContentTotal(long dynamicContentTotal) {
        this.dynamicContentTotal = dynamicContentTotal;
    }

    public void setDynamicInfoId(int dynamicInfoId) {
        this.dynamicInfoId = dynamicInfoId;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLogicallyDel(int logicallyDel) {
        this.logicallyDel = logicallyDel;
    }

    public void setPersonalDynamicContentVOs(List<McsPDSPersonalDynamicInfo> personalDynamicContentVOs) {
        this.personalDynamicContentVOs = personalDynamicContentVOs;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTimestamp(String updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void settN(String tN) {
        this.tN = tN;
    }

    /**
     * Numeric fields are printed inside single quotes like the strings, while the three lists
     * print through their own toString, which descends into every nested record of
     * personalDynamicContentVOs.
     */
    @Override public String toString() {
        return "McsPDSPersonalDynamicInfo{" +
                "id='" + id + '\'' +
                ", pId='" + pId + '\'' +
                ", dynamicType='" + dynamicType + '\'' +
                ", contentType='" + contentType + '\'' +
                ", terminalType='" + terminalType + '\'' +
                ", logicallyDel='" + logicallyDel + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", dynamicInfoId='" + dynamicInfoId + '\'' +
                ", dynamicContentTotal='" + dynamicContentTotal + '\'' +
                ", dynamicContentInfos=" + dynamicContentInfos +
                ", personalDynamicContentVOs=" + personalDynamicContentVOs +
                ", startDate='" + startDate + '\'' +
                ", contentIdList=" + contentIdList +
                ", updateTimestamp='" + updateTimestamp + '\'' +
                ", tN='" + tN + '\'' +
                '}';
    }
}
