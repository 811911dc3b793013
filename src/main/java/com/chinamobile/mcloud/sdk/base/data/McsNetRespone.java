package com.chinamobile.mcloud.sdk.base.data;

import com.chinamobile.mcloud.sdk.base.data.McsResult;

/**
 * Common part of the JSON responses: the result block.
 */
public class McsNetRespone {
    public McsResult result;
}
