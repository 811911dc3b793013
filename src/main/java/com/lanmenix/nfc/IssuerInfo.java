/*
 * Static issuer fields shared process-wide; MifareClassicCard fills both.
 */
package com.lanmenix.nfc;

/**
 * 发卡应用信息
 */
public class IssuerInfo {
    public static String ClientID = "";         //个人ID
    public static String CardType = "";         //卡类型
}
