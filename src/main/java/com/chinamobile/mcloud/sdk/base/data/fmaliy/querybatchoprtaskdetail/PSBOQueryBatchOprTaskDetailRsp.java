/*
 * Response to a batch task detail query: the task's state in batchOprTask plus per-ID results for
 * its catalogs and contents, on top of McsNetRespone's fields.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querybatchoprtaskdetail;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BatchOprTask;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.IdRspInfo;

import java.util.List;

public class PSBOQueryBatchOprTaskDetailRsp extends McsNetRespone {

	public BatchOprTask batchOprTask;
	
	public List<IdRspInfo> catalogList;
	
	public List<IdRspInfo> contentList;

}
