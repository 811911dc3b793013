package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A family news item (dynamic): who uploaded how many files to which family.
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
    public String createTime;
}
