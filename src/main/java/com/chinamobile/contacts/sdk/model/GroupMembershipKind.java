/*
 * Holds one group membership: the group source string sits in value, beside a type code, a label
 * and a numeric group id kept apart.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：分组（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class GroupMembershipKind {

    private String value;
    private int type;
    private String label;
    /**
     * Starts at -1 rather than Java's default of 0 and stays there until setGroupId is called; it
     * is not tied to value.
     */
    private long groupId = -1;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Another name for value, so getGroupSource and getValue always return the same string.
     */
    public String getGroupSource() {
        return value;
    }

    public void setGroupSource(String groupSource) {
        this.value = groupSource;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

}
