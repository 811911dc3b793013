/*
 * Builds the recent-change query body by hand, writing account, startDate, dayNum and itemNum in
 * that order inside qryResentChange.
 */
package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

/**
 * 查询首页最近几天的新增内容（qryResentChange）
 */
public class McsQryResentChangeReq {
    public String account;

    /** 查询天数 */
    public String dayNum;

    /** 每天每类最多返回的内容条数 */
    public String itemNum;

    /** yyyyMMdd，从这一天往前 */
    public String startDate;

    /**
     * All four fields are always written, so a null value appears as the text null instead of
     * being omitted.
     */
    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<qryResentChange>");
        bodyBuilder.append("<account>").append(this.account).append("</account>");
        bodyBuilder.append("<startDate>").append(this.startDate).append("</startDate>");
        bodyBuilder.append("<dayNum>").append(this.dayNum).append("</dayNum>");
        bodyBuilder.append("<itemNum>").append(this.itemNum).append("</itemNum>");
        bodyBuilder.append("</qryResentChange>");
        return bodyBuilder.toString();
    }
}
