/*
 * Extends the shared McsNetRespone with a single group-content result object, which stays null
 * when it is not filled.
 */
package com.chinamobile.mcloud.sdk.base.data.queryGroupContentList;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.McsGetGroupContentResult;

/**
 * McsQueryGroupContentListRsp
 */
public class McsQueryGroupContentListRsp extends McsNetRespone {
    public McsGetGroupContentResult getGroupContentResult;
}
