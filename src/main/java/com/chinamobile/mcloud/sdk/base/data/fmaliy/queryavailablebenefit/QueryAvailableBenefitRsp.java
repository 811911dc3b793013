/*
 * Response adding the family cloud benefit map to McsNetRespone; R003 is carried as a string, not
 * as a number.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloudBenefit;

/**
 * QueryAvailableBenefitRsp
 */
public class QueryAvailableBenefitRsp extends McsNetRespone {
    public FamilyCloudBenefit memberBenefitMap;
}
