/*
 * Static helpers for building content-square links and handling the soft keyboard. The link
 * filters either overwrite a named query parameter's value through replaceParam or swap literal
 * #...# markers; each returns a new string, so they can be chained. isChinese scans for a
 * Han-script character, and the keyboard helpers skip their work when the input method service or
 * the needed view is missing.
 */
package com.chinamobile.mcloud.sdk.opencontent.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 内容广场工具：链接参数替换、软键盘
 */
public class CloudsUtils {
    /**
     * Base64("mobile:账号:令牌")，内容广场的跳转令牌和请求鉴权
     */
    public static String base64Token = "";

    /**
     * 链接中转义的&amp;还原为&
     */
    public static String ampFilter(String url) {
        // A null url becomes "", so the result is never null.
        return url == null ? "" : url.replace("&amp;", "&");
    }

    /**
     * These three filters rewrite an existing parameter's value. If the parameter is absent the
     * url comes back unchanged, and a null value leaves the parameter empty.
     */
    public static String redirectTokenFilter(String token, String url) {
        return replaceParam(url, "redirectToken", token);
    }

    public static String fromTypeFilter(String fromType, String url) {
        return replaceParam(url, "fromType", fromType);
    }

    public static String stateFilter(String state, String url) {
        return replaceParam(url, "state", state);
    }

    /**
     * The marker filters call url.replace directly, so unlike ampFilter they need a non-null url;
     * a null token or account blanks the marker.
     */
    public static String rcsTokenFilter(String rcsToken, String url) {
        return url.replace("#rcsToken#", rcsToken == null ? "" : rcsToken);
    }

    /**
     * The source marker is always replaced with the same fixed string.
     */
    public static String sourceFilter(String url) {
        return url.replace("#source#", "mcloudsdk");
    }

    public static String accountFilter(String account, String url) {
        return url.replace("#account#", account == null ? "" : account);
    }

    /**
     * 把链接中参数name的值换成value
     */
    private static String replaceParam(String url, String name, String value) {
        // The first occurrence of the text name= is used. For example, url "a?state=1&x=2" with
        // name "state" and value "9": start is 2, moves to 8 after the "state=" prefix, end is the
        // '&' at 9, and the result is "a?state=9&x=2".
        int start = url.indexOf(name + "=");
        if (start < 0) {
            return url;
        }
        start += name.length() + 1;
        // The old value runs to the next '&', or to the end of the url when there is none.
        int end = url.indexOf('&', start);
        return url.substring(0, start) + (value == null ? "" : value) + (end < 0 ? "" : url.substring(end));
    }

    /**
     * 是否含有汉字
     */
    public static boolean isChinese(String text) {
        // An empty string returns false; the scan stops at the first Han character.
        for (char c : text.toCharArray()) {
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the service is unavailable, the request is silently skipped.
     */
    public static void showSoftInput(Context context, View view, int flags) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, flags);
        }
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A focused view is needed for its window token, so with nothing focused the keyboard is
        // left as it is.
        View focus = activity.getCurrentFocus();
        if (manager != null && focus != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
