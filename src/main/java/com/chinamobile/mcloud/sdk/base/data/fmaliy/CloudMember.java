package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云成员
 */
public class CloudMember implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public String cloudNickName;

    public String nickname;

    public int relation;

    public String userImageURL;

    public String hiddenOnTV;

    public boolean isSelected;
}
