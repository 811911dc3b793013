/*
 * Plain folder record: ids, name, path and times as strings, plus an account record.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A folder of the family files.
 */
public class CloudCatalogInfo implements Serializable {
    public String catalogID;
    public String catalogName;
    public String path;
    public String createTime;
    public String lastUpdateTime;
    public CommonAccountInfo commonAccountInfo;
}
