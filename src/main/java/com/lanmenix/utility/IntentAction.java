/*
 * Holds the action strings used to tag broadcasts or intents for schedule, unsigned state, wallet
 * pages, login success and closing the login screen, so senders and receivers match exactly.
 */
package com.lanmenix.utility;

public class IntentAction {
    public static final String SCHEDULE_ADD = "com.lanmenix.data.scheduleAdd";
    public static final String UNSIGNED_ACTION = "com.lanmenix.data.unsigned";
    public static final String WALLET_PAGE_RECHARGE = "com.lanmenix.data.walletPageRecharge";
    public static final String WALLET_PAGE_BALANCE = "com.lanmenix.data.walletPageBalance";
    public static final String LOGIN_SUCCEED = "com.lanmenix.data.loginSucceed";
    public static final String LOGIN_ACTIVITY_FINISH = "com.lanmenix.data.loginActivityFinish";
}
