/*
 * Benefit query request carrying only the account to look up.
 */
package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * ISBOQueryAvailableBenefitReq
 */
public class ISBOQueryAvailableBenefitReq {
    public McsAccountInfo account;
}
