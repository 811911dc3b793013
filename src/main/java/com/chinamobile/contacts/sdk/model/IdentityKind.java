/*
 * Holds one identity entry: the identity string in value, a type code, a label and a namespace
 * string kept as its own field.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：身份标识（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class IdentityKind {

    private String value;
    private int type;
    private String label;
    /**
     * Set on its own; nothing here ties it to value or requires it once an identity is set.
     */
    private String namespace;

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
     * The identity is the value field itself, so setIdentity and setValue overwrite each other.
     */
    public String getIdentity() {
        return value;
    }

    public void setIdentity(String identity) {
        this.value = identity;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

}
