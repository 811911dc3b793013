/*
 * Plain field holder with no logic; unlike most sibling data classes it is not Serializable.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsContentItem;

import java.util.List;

/**
 * 图片列表及当前选中位置
 */
public class ImageContentList {
    public List<McsContentItem> imageList;

    public int selectedImageIndex;
}
