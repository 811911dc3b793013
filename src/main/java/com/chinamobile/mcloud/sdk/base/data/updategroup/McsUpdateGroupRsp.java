package com.chinamobile.mcloud.sdk.base.data.updategroup;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsUpdateGroupRsp
 */
public class McsUpdateGroupRsp extends McsNetRespone {
}
