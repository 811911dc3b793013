/*
 * Two public strings with no checks, both null until assigned.
 */
package com.chinamobile.mcloud.sdk.base.data;

/**
 * 账号（手机号）与账号类型
 */
public class AccountInfo {
    public String accountName;
    public String accountType;
}
