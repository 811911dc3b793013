package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * One file or folder of an upload news item; contentType Constant.CONTENT_TYPE_*.
 */
public class McsDynamicContentInfo implements Serializable {
    public String contentID;
    public String contentName;
    public String contentType;
    public String contentSize;
    public long userContentType;
    public String thumbnailURL;
    public String bigthumbnailURL;
    public String presentURL;
}
