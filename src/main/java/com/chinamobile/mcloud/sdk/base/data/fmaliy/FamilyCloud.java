package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云
 */
public class FamilyCloud implements Serializable {
    public String cloudID;

    public String cloudName;

    public String cloudNickName;

    public CommonAccountInfo commonAccountInfo;
}
