package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 查询家庭云用户信息 (getUserInfo)
 */
public class GetUserInfoReq implements Serializable {
    public List<CommonAccountInfo> commonAccountInfoList;
}
