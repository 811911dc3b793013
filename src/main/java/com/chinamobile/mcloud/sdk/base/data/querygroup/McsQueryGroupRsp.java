package com.chinamobile.mcloud.sdk.base.data.querygroup;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;

import java.util.List;

/**
 * 共享群列表
 */
public class McsQueryGroupRsp extends McsNetRespone {
    public List<McsShareGroup> groupList;

    public int totalAmount;
}
