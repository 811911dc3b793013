package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * The latest upload news of a share group.
 */
public class McsUserLatestDynamicInfo implements Serializable {
    public McsAccountInfo accountInfo;
    public String nickName;
    public String contentAmount;
    public String createTime;
}
