/*
 * Adds the group list and totalAmount to McsNetRespone; totalAmount is its own field and is not
 * computed from groupList.
 */
package com.chinamobile.mcloud.sdk.base.data.querygroup;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;

/**
 * McsQueryGroupRsp
 */
public class McsQueryGroupRsp extends McsNetRespone {
    public List<McsShareGroup> groupList;
    public int totalAmount;
}
