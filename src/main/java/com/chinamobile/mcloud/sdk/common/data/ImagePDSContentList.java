/*
 * Holds a list of content items and the index of the selected one.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;

import java.util.List;

public class ImagePDSContentList {
    public List<McsPDSContentItem> imageList;
    public int selectedImageIndex;
}
