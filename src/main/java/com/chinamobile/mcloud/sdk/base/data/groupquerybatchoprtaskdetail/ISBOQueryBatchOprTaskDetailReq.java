/*
 * Request to query one batch task's detail by taskID, with the account info alongside.
 */
package com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

public class ISBOQueryBatchOprTaskDetailReq {
    public String taskID;
    public McsAccountInfo accountInfo;
}
