/*
 * Cleans file names and tests strings for emptiness. dealFilename splits off the extension at the
 * last '.' and passes only the base name to dealName. dealName caps the base at 255 bytes, removes
 * spaces, runs stringFilter, and trims a trailing '.'. When nothing usable is left, it returns the
 * current time in milliseconds.
 */
package com.huawei.mcs.cloud.trans.util;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

    public static final String TAG = "StringUtils";

    /** 过滤特殊字符 */
    public static final String ILLEGAL_REGEx = ".*[\\:*?\"<>|]+.*";

    /**
     * 处理文件名称
     */
    public static String dealFilename(String fileName) {
        // The extension, dot included, is kept unchanged. For "my photo.jpg", prefix "my photo"
        // becomes "myphoto" and the result is "myphoto.jpg". A name without '.' is cleaned as a
        // whole.
        String finalFileName = "";
        if(TextUtils.isEmpty(fileName)) {
            return finalFileName;
        }
        Logger.i(TAG, "处理之前的完整的名称：" + fileName);
        if(fileName.contains(".")) {
            String suffix = fileName.substring(fileName.lastIndexOf("."));
            String prefix = fileName.substring(0, fileName.lastIndexOf("."));
            finalFileName = dealName(prefix) + suffix;
        } else {
            finalFileName = dealName(fileName);
        }
        Logger.i(TAG, "处理名称的结果：" + finalFileName);

        return finalFileName;
    }

    /**
     * 处理名称
     */
    public static String dealName(String name) {
        // A name longer than 255 bytes in the platform default charset, or an empty one, is
        // replaced outright by the current millisecond timestamp instead of being shortened.
        StringBuilder builder = new StringBuilder();
        String fileName = name;

        // 是否超过了长度限制
        if(fileName.getBytes().length > 255 || TextUtils.isEmpty(fileName)) {
            builder.append(System.currentTimeMillis());
        } else {
            fileName = fileName.replaceAll(" ", "");
            builder.append(fileName);
        }

        // 过滤掉特殊字符
        String nameStr = stringFilter(builder.toString().trim());
        // Only one trailing '.' is removed, so "abc.." becomes "abc.".
        if(!TextUtils.isEmpty(nameStr) && nameStr.charAt(Math.max(0, nameStr.length() - 1)) == '.') {
            nameStr = nameStr.substring(0, Math.max(0, nameStr.length() - 1));
        }

        if(TextUtils.isEmpty(nameStr)) {
            nameStr = "" + System.currentTimeMillis();
        }
        return nameStr;
    }
    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String resource) {
        // Whitespace-only strings count as empty here, unlike TextUtils.isEmpty used elsewhere in
        // this class.
        return resource == null || "".equals(resource.trim());
    }

    /**
     * 判断字符串是否不为空
     */
    public static boolean isNotEmpty(String resource) {
        return !isEmpty(resource);
    }


    /**
     * 过滤特殊字符
     */
    public static String stringFilter(String str) throws PatternSyntaxException{
        if(TextUtils.isEmpty(str)) {
            return "";
        }
        // The pattern matches a whole string that contains any of : * ? " < > |, so replaceAll
        // returns "" for it. In dealName that empty result leads to the timestamp name; "a:b"
        // becomes the current milliseconds.
        Pattern pattern = Pattern.compile(ILLEGAL_REGEx);
        Matcher matcher = pattern.matcher(str);
        return matcher.replaceAll("").trim();
    }
}
