package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * 共享群
 */
public class McsShareGroup implements Serializable {
    public String groupID;

    public String groupName;

    public String headUrl;

    public String headType;

    public String nickName;

    public String optNickName;

    public String lastUpdateTime;

    public McsAccountInfo accountInfo;

    public McsUserLatestDynamicInfo userLatestDynamicInfo;
}
