package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

import java.io.Serializable;

/**
 * 查询可用权益 (queryAvailableBenefit)
 */
public class ISBOQueryAvailableBenefitReq implements Serializable {
    public McsAccountInfo account;
}
