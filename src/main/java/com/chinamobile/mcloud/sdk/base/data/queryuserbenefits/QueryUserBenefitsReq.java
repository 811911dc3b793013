/*
 * Carries a user-benefits query: the account, an isNeedBenefit flag that starts at 0, and optional
 * string key-value extras.
 */
package com.chinamobile.mcloud.sdk.base.data.queryuserbenefits;

import com.chinamobile.mcloud.sdk.base.data.AccountInfo;

import java.util.Map;

public class QueryUserBenefitsReq {

    public AccountInfo account;
    public int isNeedBenefit = 0;
    public Map<String, String> extInfo;
}
