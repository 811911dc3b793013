package com.chinamobile.mcloud.sdk.base.data.thirdlogin;

import com.chinamobile.mcloud.sdk.base.data.McsResult;

/**
 * JSON 响应的 result.resultCode（新平台为顶层 code），用于判断 token 状态
 */
public class McsTokenStateJsonRsp {
    public McsResult result;
    /** 新平台 JSON 响应的顶层 code */
    public String code;
}
