package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;
import java.util.Map;

/**
 * 家庭云内容
 */
public class CloudContent implements Serializable {
    public String contentID;

    public String contentName;

    public String contentSuffix;

    public long contentSize;

    public int contentType;

    public String parentCatalogID;

    public String createTime;

    public String lastUpdateTime;

    public String modifier;

    public String thumbnailURL;

    public String midthumbnailURL;

    public String bigthumbnailURL;

    public String presentURL;

    public String presentLURL;

    public String presentHURL;

    public int ETagOprType;

    public Map<String, String> extInfo;
}
