package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a share group folder: its folders and files.
 */
public class McsGetGroupContentResult implements Serializable {
    public List<McsSGCatalogInfo> catalogList;
    public List<McsSGContentInfo> contentList;
    public int nodeCount;
}
