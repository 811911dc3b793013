/*
 * Response to creating a batch task, adding the returned taskID to McsNetRespone's fields.
 */
package com.chinamobile.mcloud.sdk.base.data.groupcreatebatchoprtask;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

public class ISBOCreateBatchOprTaskRsp extends McsNetRespone {
    public String taskID;
}
