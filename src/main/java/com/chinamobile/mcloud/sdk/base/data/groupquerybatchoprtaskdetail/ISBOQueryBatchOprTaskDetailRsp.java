/*
 * Response to a batch task detail query, holding the task itself plus per-catalog and per-content
 * results as ISBOIdRspInfo entries, on top of McsNetRespone's fields.
 */
package com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BatchOprTask;

import java.util.List;

public class ISBOQueryBatchOprTaskDetailRsp extends McsNetRespone {
    public BatchOprTask batchOprTask;
    public List<ISBOIdRspInfo> catalogList;
    public List<ISBOIdRspInfo> contentList;
}
