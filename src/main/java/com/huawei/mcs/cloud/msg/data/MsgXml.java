/*
 * Escapes element text; & goes first so later entities are not doubled, and null yields an empty
 * string.
 */
package com.huawei.mcs.cloud.msg.data;

/**
 * 消息请求体中文本的转义
 */
public class MsgXml {

    public static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
