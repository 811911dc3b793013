/*
 * Groups videos under one date; the constructor stores the given list reference, and selection
 * starts cleared.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;
import java.util.List;

/**
 * 同一天拍摄的视频
 */
public class VideoBean implements Serializable {
    public long date;
    public List<VideoInfoBean> list;
    public boolean isSelectedAll;

    public VideoBean(long date, List<VideoInfoBean> list) {
        this.date = date;
        this.list = list;
    }
}
