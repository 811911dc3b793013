package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * Benefits of the family cloud; R003 is the member limit.
 */
public class FamilyCloudBenefit implements Serializable {
    public String R003;
}
