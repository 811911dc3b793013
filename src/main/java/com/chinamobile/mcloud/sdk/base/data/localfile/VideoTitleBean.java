/*
 * Header row state for a video date group, tracking counts, selection and the positions of the
 * group's items.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

/**
 * 视频列表中按日期分组的标题
 */
public class VideoTitleBean {
    public long date;
    public boolean isSelectedAll;
    public int videoCount;
    public int selectVideoCount;
    public int firstVideoPosition;
    public int endVideoPosition;
}
