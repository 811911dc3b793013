package com.chinamobile.mcloud.sdk.base.data.modifyGroupContent;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsModifyGroupContentRsp
 */
public class McsModifyGroupContentRsp extends McsNetRespone {
}
