package com.chinamobile.mcloud.sdk.base.data.qryResentChange;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;

import java.io.Serializable;
import java.util.List;

/**
 * 某一天某类新增内容
 */
public class McsTypeChangeInfo implements Serializable {
    public long type;

    public String date;

    public long sum;

    public List<McsContentItem> contentItems;
}
