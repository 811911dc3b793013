package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * A member of a share group; isAdmin is Constant.TRUE for the leader.
 */
public class McsGroupMember implements Serializable {
    public McsAccountInfo accountInfo;
    public String nickName;
    public long isAdmin;
    public String joinTime;
}
