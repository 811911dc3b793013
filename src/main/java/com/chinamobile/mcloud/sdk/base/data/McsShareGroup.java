package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * A share group (共享群): id, name, portrait, my nickname and its latest news.
 */
public class McsShareGroup implements Serializable {
    public String groupID;
    public String groupName;
    public int headType;
    public String headUrl;
    public McsAccountInfo accountInfo;
    public String nickName;
    public String optNickName;
    public String createTime;
    public String lastUpdateTime;
    public String memberCount;
    public McsUserLatestDynamicInfo userLatestDynamicInfo;
}
