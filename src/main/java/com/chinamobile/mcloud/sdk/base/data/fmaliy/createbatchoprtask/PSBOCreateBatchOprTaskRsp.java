/*
 * Response that carries the taskID of a created batch task, on top of what McsNetRespone holds.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createbatchoprtask;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

public class PSBOCreateBatchOprTaskRsp extends McsNetRespone {

    public String taskID;
}
