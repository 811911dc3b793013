/*
 * Serializable account descriptor; an accountType of "1", held in ACCOUNT_TYPE_PHONE, marks
 * accountName as a phone number.
 */
package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

public class McsAccountInfo implements Serializable{

    public static final String ACCOUNT_TYPE_PHONE = "1";
    public String accountName;//ACCOUNT_TYPE_PHONE为必填，其他可以为空

    //1：手机号
    //其他类型，另行讨论，格式可以自由定义
    public String accountType;//ACCOUNT_TYPE_PHONE为必填，其他可选
}
