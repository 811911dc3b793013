/*
 * Groups pictures under one date; the constructor stores the given list reference, and selection
 * starts cleared.
 */
package com.chinamobile.mcloud.sdk.base.data.localfile;

import java.io.Serializable;
import java.util.List;

/**
 * 同一天拍摄的图片
 */
public class PictureBean implements Serializable {
    public long date;
    public List<PictureInfoBean> list;
    public boolean isSelectedAll;

    public PictureBean(long date, List<PictureInfoBean> list) {
        this.date = date;
        this.list = list;
    }
}
