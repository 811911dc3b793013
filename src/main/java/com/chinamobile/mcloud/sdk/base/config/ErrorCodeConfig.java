/*
 * Maps server result codes to user-facing messages through a static table filled once at class
 * load. Two of the codes share the same re-login message.
 */
package com.chinamobile.mcloud.sdk.base.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端错误码对应的提示
 */
public class ErrorCodeConfig {
    public static final Map<String, String> ERROR_CODE_MSG_MAPPING = new HashMap<>();

    static {
        ERROR_CODE_MSG_MAPPING.put("1809012000", "内容含有敏感词，请重新输入");
        ERROR_CODE_MSG_MAPPING.put("1809011800", "目录层级已达上限");
        ERROR_CODE_MSG_MAPPING.put("1809011501", "您已不是该家庭云成员");
        ERROR_CODE_MSG_MAPPING.put("1809010032", "登录已失效，请重新登录");
        ERROR_CODE_MSG_MAPPING.put("200000401", "登录已失效，请重新登录");
    }

    /**
     * 错误码对应的提示，没有时为默认提示
     */
    public String getErrorMsg(String resultCode, String defaultMsg) {
        // A null code skips the lookup, and any unknown code falls back to defaultMsg, which may
        // itself be null.
        String msg = resultCode == null ? null : ERROR_CODE_MSG_MAPPING.get(resultCode);
        return msg == null ? defaultMsg : msg;
    }
}
