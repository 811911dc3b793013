package com.chinamobile.mcloud.sdk.base.data.deletegroup;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsDeleteGroupRsp
 */
public class McsDeleteGroupRsp extends McsNetRespone {
}
