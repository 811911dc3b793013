/*
 * Groups the result codes that server replies are checked against: a text success code, numeric
 * codes for expired or invalid tokens and login failures, and text codes for SMS verification
 * limits. The declared type sets how a code is compared: the String codes need a text match, while
 * the int and long ones compare as numbers.
 */
package com.chinamobile.mcloud.sdk.base.constant;

public class CloudSdkCodeConstant {

    // 返回码
    public static final String REQUEST_SUCCESS_CODE = "0000";

    //登录相关 101闭户 401 无效token 403 签名异常报错 501为操作权限不足
    public static final int CODE_TOKEN_TIME_OUT_032 = 1809010032 ;
    public static final int CODE_TOKEN_TIME_OUT_036 = 1809010036 ;
    public static final int CODE_TOKEN_TIME_OUT_401 = 1809111401 ;
    public static final int CODE_TOKEN_TIME_OUT_501 = 1909011501 ;
    public static final int CODE_TOKEN_TIME_OUT_442 = 200050442 ;
    public static final int CODE_TOKEN_TIME_OUT_413 = 200000413 ;
    public static final int CODE_TOKEN_TIME_OUT_20401 = 200000401 ;

    public static final long CODE_CLOSED_CLOUD = 200050432L ;                            //手机号码密码登录流程中返回商登账号已注销的情况
    public static final String CODE_LOGIN_VERIFY_CODE_EXPIRE = "9442" ;                         //登录短信验证码过期返回的报错码
    public static final long CODE_SMS_CODE_ERROR = 9441L ;                             //登录用短信验证码输入错误
    public static final long CODE_VERIFY_CODE_PHONE_NUM_ERROR = 9430L ;                //登录用短信验证码发送没有手机号码返回的报错状态码
    /**
     * Shares 9430 with CODE_VERIFY_CODE_PHONE_NUM_ERROR, so one reply code matches both constants.
     */
    public static final long CODE_UNREGISTER = 9430L ;                                  //手机号还没注册商登的时候返回的报错状态码
    public static final int CODE_TOO_MANY_LOGIN_FAILURES = 200059505 ;
    public static final String CODE_LOGIN_VERIFY_CODE_FREQUENTLY = "200050437" ;
    public static final String CODE_LOGIN_VERIFY_CODE_TIMES_MAX = "200059508" ;

}
