/*
 * Plain file record with public fields and no methods. Sizes and type are longs, times and URLs
 * are unparsed strings, and extInfo is a string map that may be null.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;
import java.util.Map;

/**
 * A file of the family cloud as the PSBO list calls return it.
 */
public class CloudContent implements Serializable {
    public String contentID;
    public String contentName;
    public String contentSuffix;
    public long contentSize;
    public long contentType;
    public String parentCatalogID;
    public String createTime;
    public String lastUpdateTime;
    public String thumbnailURL;
    public String bigthumbnailURL;
    public String midthumbnailURL;
    public String presentURL;
    public String presentLURL;
    public String presentHURL;
    public String modifier;
    public int ETagOprType;
    public Map<String,String> extInfo;
}
