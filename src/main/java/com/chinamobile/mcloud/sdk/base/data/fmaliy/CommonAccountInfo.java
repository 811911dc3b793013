/*
 * Serializable pair of account and account type that identifies the user in the requests that
 * embed it.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

public class CommonAccountInfo implements Serializable{
	
	public static final String DEFAULT_PHONE_NUMBER = "1";
	
	/**
	 * 手机号码
	 */
	public String account;
	
	/**
	 * 账号类型
	 */
	public String accountType;
	
	
}
