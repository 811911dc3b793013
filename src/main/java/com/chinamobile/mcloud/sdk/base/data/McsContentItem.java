package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * 内容列表项：内容及选中状态
 */
public class McsContentItem implements Serializable {
    public boolean isSelected;

    public long recordId;

    public McsContentInfo contentInfo;
}
