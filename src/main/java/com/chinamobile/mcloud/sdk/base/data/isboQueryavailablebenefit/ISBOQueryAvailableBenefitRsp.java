/*
 * Benefit query reply adding the available benefits, one ISBOBenefitModel each, to McsNetRespone.
 */
package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;

/**
 * ISBOQueryAvailableBenefitRsp
 */
public class ISBOQueryAvailableBenefitRsp extends McsNetRespone {
    public List<ISBOBenefitModel> userAvailableBenefitList;
}
