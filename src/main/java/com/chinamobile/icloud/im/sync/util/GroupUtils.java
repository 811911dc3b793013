/*
 * Decides whether a contact group title is shown. Null or empty titles and the five built-in
 * system names are hidden, and anything else is displayed. Matching is exact and case-sensitive.
 */
package com.chinamobile.icloud.im.sync.util;

import android.text.TextUtils;

/**
 * 联系人分组工具
 */
public class GroupUtils {

    /** 系统自带、不在界面上显示的分组 */
    private static final String[] SYSTEM_GROUPS = {"My Contacts", "Starred in Android", "Friends", "Family", "Coworkers"};

    public static boolean isDisplayGroup(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        for (String group : SYSTEM_GROUPS) {
            if (group.equals(title)) {
                return false;
            }
        }
        return true;
    }
}
