/*
 * One request header entry. A null value is allowed, and Request.toOkHttpRequest skips such
 * entries.
 */
package com.huawei.mcs.api.patch;

/**
 * 请求头的一项：名称和值
 */
public class NameValuePair {

    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
