/*
 * Replacement for the XPush library (not served by any registry; a push service is not rebuilt):
 * one push message, its key-value pairs as the receiver reads them.
 */
package com.xuexiang.xpush.entity;

import java.util.HashMap;
import java.util.Map;

public class XPushMsg {
    private final String content;
    private final Map<String, String> keyValue;

    public XPushMsg(String content, Map<String, String> keyValue) {
        this.content = content;
        this.keyValue = keyValue == null ? new HashMap<String, String>() : keyValue;
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getKeyValue() {
        return keyValue;
    }
}
