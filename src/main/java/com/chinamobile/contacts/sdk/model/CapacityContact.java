/*
 * Extends SimpleRawContact with one extra display name string, held apart from anything the parent
 * class stores.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 查重用的联系人模型：在简单联系人的基础上带上显示名
 */
public class CapacityContact extends SimpleRawContact {

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
