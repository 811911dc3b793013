package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云动态
 */
public class DynamicInfo implements Serializable {
    public String dynamicID;

    public String cloudID;

    public String cloudName;

    public String cloudNickName;

    public String nickname;

    public String msgCotent;

    public int catalogType;

    public int totalCount;
}
