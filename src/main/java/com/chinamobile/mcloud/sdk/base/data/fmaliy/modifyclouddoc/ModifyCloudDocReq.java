/*
 * Request fields to set docLibName on the document library named by docLibraryID, located by
 * cloud, catalog type and path.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyclouddoc;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * ModifyCloudDocReq
 */
public class ModifyCloudDocReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int catalogType;
    public String docLibraryID;
    public String docLibName;
    public String path;
}
