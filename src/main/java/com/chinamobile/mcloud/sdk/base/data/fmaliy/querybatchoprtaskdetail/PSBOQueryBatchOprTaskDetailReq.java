/*
 * Request that names the account and the taskID of the batch task whose details are queried.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querybatchoprtaskdetail;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

public class PSBOQueryBatchOprTaskDetailReq {
	
	public CommonAccountInfo commonAccountInfo;
	
	public String taskID;
}
