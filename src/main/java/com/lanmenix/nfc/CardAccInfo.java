/*
 * Holds the account details of the last card read as process-wide static strings, so the NFC
 * reader classes write them without any instance being passed around. Every field starts as an
 * empty string, and clear() resets all thirteen fields back to empty.
 */
package com.lanmenix.nfc;

/**
 * 卡账户信息
 */
public class CardAccInfo {
    public static String CardSID = "";          //卡序列号
    public static String AccNum = "";           //账户账号
    public static String CardCode = "";         //卡片编号
    public static String PerCode = "";          //个人编号
    public static String AccName = "";          //账户名称
    public static String Sex = "";              //性别
    public static String AccDepID = "";         //所属部门
    public static String AccType = "";          //账户类型
    public static String CardStatus = "";       //卡挂失状态
    public static String IDType = "";           //证件类型
    public static String IDNo = "";             //证件号码
    public static String DisableDate = "";      //失效日期
    public static String EpID = "";             //用户企业ID

    /**
     * Resets to empty strings rather than null, so a value read after clearing can be compared
     * with "" without a null check.
     */
    public static void clear() {
        CardSID = "";
        AccNum = "";
        CardCode = "";
        PerCode = "";
        AccName = "";
        Sex = "";
        AccDepID = "";
        AccType = "";
        CardStatus = "";
        IDType = "";
        IDNo = "";
        DisableDate = "";
        EpID = "";
    }
}
