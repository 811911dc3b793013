package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A family cloud (家庭云) the user belongs to.
 */
public class FamilyCloud implements Serializable {
    public String cloudID;
    public String cloudName;
    public String cloudNickName;
    public CommonAccountInfo commonAccountInfo;
    public String photoID;
    public String createTime;
    public String lastUpdateTime;
}
