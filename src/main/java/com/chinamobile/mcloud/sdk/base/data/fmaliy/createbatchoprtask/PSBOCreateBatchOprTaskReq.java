/*
 * Holds the fields of a request that creates a batch copy or delete task between cloud locations.
 * These are the account, the source and destination cloud IDs, types and paths, and the catalog
 * and content ID arrays. The constants give the allowed values for taskType, sourceType and
 * destType.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createbatchoprtask;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

public class PSBOCreateBatchOprTaskReq {

    public CommonAccountInfo commonAccountInfo;

    public String path;

    public int taskType; //1:复制 2：删除

    public int sourceType; //1:家庭云,3:个人云;

    public int destType;//1:家庭云,3:个人云;

    public String sourceCloudID; //客户云ID

    public int sourceCatalogType; //目录类型

    public String destCloudID; //客户云ID

    public int destCatalogType; //目录类型

    public String destPath; //复制目标路径

    public String[] catalogList;

    public String[] contentList;

    /**
     * 家庭云
     */
    public static final int DEST_TYPE_FAMILY = 1;
    /**
     * 个人云
     */
    public static final int DEST_TYPE_PERSONAL = 3;

    /**
     * 家庭云
     */
    public static final int SOURCE_TYPE_FAMILY = 1;
    /**
     * 个人云
     */
    public static final int SOURCE_TYPE_PERSONAL = 3;

    public static final int TASK_TYPE_COPY = 1;

    public static final int TASK_TYPE_DELETE = 2;

}
