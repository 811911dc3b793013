/*
 * Builds the one-day query body by hand, writing account, date, typeFilter, startId and num in
 * that order inside qryOneDayChange.
 */
package com.chinamobile.mcloud.sdk.base.data.qryOneDayChange;

/**
 * 查询某一天的新增内容（qryOneDayChange），按记录ID分页
 */
public class McsQryOneDayChangeReq {
    public String account;

    /** 起始记录ID，"0" 为第一页 */
    public String startId;

    /** 每页条数 */
    public String num;

    /** 内容类型：1 图片 2 视频 3 音乐 4 文档 5 其他 */
    public String typeFilter;

    /** yyyyMMdd */
    public String date;

    public String getBody() {
        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append("<qryOneDayChange>");
        bodyBuilder.append("<account>").append(this.account).append("</account>");
        bodyBuilder.append("<date>").append(this.date).append("</date>");
        bodyBuilder.append("<typeFilter>").append(this.typeFilter).append("</typeFilter>");
        bodyBuilder.append("<startId>").append(this.startId).append("</startId>");
        // Only num is optional: when null its element is left out, while any other null field is
        // written as the text null.
        if (this.num != null) {
            bodyBuilder.append("<num>").append(this.num).append("</num>");
        }
        bodyBuilder.append("</qryOneDayChange>");
        return bodyBuilder.toString();
    }
}
