/*
 * Shared helpers for dynamic-info requests: encrypt delegates to AesUtil.encryptIV, and
 * createHeader builds the PDS JSON header from the current user's authorization.
 */
package com.chinamobile.mcloud.sdk.common.presenter;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.AesUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;

import java.util.Map;

/**
 * 个人云动态（pDynamicInfo）请求的公共部分：账号加密（encodeType 2）与请求头
 */
public class CloudSdkPDSBasePersonalDynamicRequest {

    /**
     * 按接口数据的加密方式（AesUtil.encryptIV）加密
     */
    protected String encrypt(String data) {
        return AesUtil.encryptIV(data);
    }

    protected Map<String, String> createHeader() {
        // Reads the user info at call time, so the header reflects whoever is signed in when the
        // request is built; a null user info throws here.
        return NetworkUtil.constructPDSJsonHeader(CloudSdkAccountManager.getUserInfo().getAuthorization());
    }
}
