/*
 * Login reply holding the success flag, code, message and still-encrypted data, readable only
 * through getters.
 */
package com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin;

/**
 * /user/thirdlogin 的响应，data 为加密后的登录信息
 */
public class PDSBeforeDecryptionMcsThirdLoginRsp {
    /**
     * No setter or constructor assigns these fields, so they keep false or null unless they are
     * set by reflection.
     */
    private boolean success;
    private String code;
    private String message;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
