/*
 * Header row state for a picture date group, tracking counts, selection and the positions of the
 * group's items.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

/**
 * 图片列表中按日期分组的标题
 */
public class PictureTitleBean {
    public long date;
    public boolean isSelectedAll;
    public int picCount;
    public int selectPicCount;
    public int firstPicPosition;
    public int endPicPosition;
}
