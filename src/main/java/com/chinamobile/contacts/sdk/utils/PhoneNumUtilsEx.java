/*
 * Reduces a phone number string to a short digit form, so two spellings of one number give the
 * same string. Null, non-number text and at most one known prefix are handled before the digits
 * are cut down.
 */
package com.chinamobile.contacts.sdk.utils;

/**
 * 号码比较工具：把号码化为用于匹配的最短形式
 */
public class PhoneNumUtilsEx {

    /**
     * Checked in this order, and only the first match is removed, so "+8612593..." loses only
     * "+86".
     */
    private static final String[] PREFIXES = {"+86", "12593", "17951"};

    /**
     * 去掉+86、12593、17951前缀和非数字字符，最多保留末尾11位数字；不是号码的字符串原样返回，null返回null
     */
    public static String getMinMatchNumber(String number) {
        if (number == null) {
            return null;
        }
        String num = number.replace("-", "").replace(" ", "");
        // Once dashes and spaces are gone, only an optional leading '+' followed by digits passes;
        // "(010)..." or "" fail here and are returned as given.
        if (!num.matches("\\+?[0-9]+")) {
            return number;
        }
        for (String prefix : PREFIXES) {
            if (num.startsWith(prefix)) {
                num = num.substring(prefix.length());
                break;
            }
        }
        StringBuilder digits = new StringBuilder();
        // This also drops a leading '+' that no prefix removed, e.g. "+12125550100" becomes
        // "12125550100".
        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        int len = digits.length();
        // Keeps the last 11 digits, e.g. "008613800138000" (15 digits, no listed prefix) becomes
        // "13800138000"; "+86" alone becomes "".
        return len > 11 ? digits.substring(len - 11) : digits.toString();
    }
}
