/*
 * One available benefit, held as a number and a value, both strings.
 */
package com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit;

import java.io.Serializable;

/**
 * ISBOBenefitModel
 */
public class ISBOBenefitModel implements Serializable {
    public String benefitNo;
    public String benefitValue;
}
