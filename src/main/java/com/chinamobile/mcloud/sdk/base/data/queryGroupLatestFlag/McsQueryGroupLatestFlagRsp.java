/*
 * Adds isNewRemind to McsNetRespone as a string rather than a boolean.
 */
package com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsQueryGroupLatestFlagRsp
 */
public class McsQueryGroupLatestFlagRsp extends McsNetRespone {
    public String isNewRemind;
}
