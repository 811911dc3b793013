/*
 * Request fields to delete the listed content IDs from a catalog at a path, scoped by cloud ID,
 * cloud type and catalog type.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecontents;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * DeleteContentsReq
 */
public class DeleteContentsReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int cloudType;
    public int catalogType;
    public String path;
    public List<String> contentIDList;
}
