/*
 * Carries the public fields of a request to create a batch copy, delete or move task over catalog
 * and content IDs, with int codes for the task kind and for the source and destination space.
 */
package com.chinamobile.mcloud.sdk.base.data.groupcreatebatchoprtask;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

import java.util.List;

public class ISBOCreateBatchOprTaskReq {
    public static final int TASK_TYPE_COPY = 1;
    public static final int TASK_TYPE_DELETE = 2;
    public static final int TASK_TYPE_MOVE = 3;
    /**
     * Source and destination codes share the same values, 2 and 3, so one number reads the same on
     * either side.
     */
    public static final int SOURCE_TYPE_GROUP = 2;
    public static final int SOURCE_TYPE_PERSONAL = 3;
    public static final int DEST_TYPE_GROUP = 2;
    public static final int DEST_TYPE_PERSONAL = 3;

    public int taskType;
    public List<String> catalogList;
    public List<String> contentList;
    public McsAccountInfo accountInfo;
    public String srcGroupID;
    public String destGroupID;
    public String destPath;
    public String destCatalogID;
    public int srcType;
    public int destType;
}
