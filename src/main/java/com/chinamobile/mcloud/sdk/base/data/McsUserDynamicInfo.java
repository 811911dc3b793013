/*
 * Plain holder of a member's account, a group id, a type string and the contents of one news item,
 * with nothing validated.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * Upload news of a share group member.
 */
public class McsUserDynamicInfo implements Serializable {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String dynamicType;
    public List<McsDynamicContentInfo> userDynamicContentInfoList;
}
