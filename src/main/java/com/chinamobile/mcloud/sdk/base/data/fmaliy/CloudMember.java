package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * A member of a family cloud. relation 0 is the creator; negative values mark the action items of the member grid.
 */
public class CloudMember implements Serializable {
    public CommonAccountInfo commonAccountInfo;
    public String nickname;
    public String cloudNickName;
    public int relation;
    public String userImageURL;
    public String hiddenOnTV;
    public String joinTime;
    public boolean isSelected;
}
