/*
 * Request fields holding the list of accounts whose user information is requested.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * GetUserInfoReq
 */
public class GetUserInfoReq {
    public List<CommonAccountInfo> commonAccountInfoList;
}
