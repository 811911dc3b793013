package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import java.io.Serializable;

/**
 * 一项可用权益
 */
public class ISBOBenefitModel implements Serializable {
    public String benefitNo;

    public String benefitValue;
}
