/*
 * Holds one SIP address entry: the address string in value with a type code and a label.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：网络电话（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class SipAddressKind {

    private String value;
    private int type;
    private String label;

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
     * getAddress and setAddress share the value field with getValue and setValue, so setting one
     * changes what the other returns.
     */
    public String getAddress() {
        return value;
    }

    public void setAddress(String address) {
        this.value = address;
    }

}
