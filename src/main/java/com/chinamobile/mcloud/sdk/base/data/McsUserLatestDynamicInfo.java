package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * 共享群成员最近动态
 */
public class McsUserLatestDynamicInfo implements Serializable {
    public McsAccountInfo accountInfo;

    public String nickName;

    public String createTime;

    public String contentAmount;
}
