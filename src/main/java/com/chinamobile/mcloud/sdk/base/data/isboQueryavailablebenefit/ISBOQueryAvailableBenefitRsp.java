package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

import java.util.List;

/**
 * 查询可用权益的响应
 */
public class ISBOQueryAvailableBenefitRsp extends McsNetRespone {
    public List<ISBOBenefitModel> userAvailableBenefitList;
}
