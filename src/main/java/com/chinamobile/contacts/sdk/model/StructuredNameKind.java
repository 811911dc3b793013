/*
 * Holds a contact's name parts: the display name in value, given, middle and family names, prefix,
 * suffix, three phonetic parts and a nickname. Unlike the list-held kinds it has no type or label.
 * RawContact keeps one instance, built when the contact is created.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人姓名（value 为显示名 DISPLAY_NAME）
 */
public class StructuredNameKind {

    /**
     * Read by RawContact.toString through getValue; while it is null, that string begins with
     * "null".
     */
    private String value;
    private String givenName;
    private String middleName;
    private String familyName;
    private String prefix;
    private String suffix;
    private String phoneticGivenName;
    private String phoneticMiddleName;
    private String phoneticFamilyName;
    private String nickName;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getPhoneticGivenName() {
        return phoneticGivenName;
    }

    public void setPhoneticGivenName(String phoneticGivenName) {
        this.phoneticGivenName = phoneticGivenName;
    }

    public String getPhoneticMiddleName() {
        return phoneticMiddleName;
    }

    public void setPhoneticMiddleName(String phoneticMiddleName) {
        this.phoneticMiddleName = phoneticMiddleName;
    }

    public String getPhoneticFamilyName() {
        return phoneticFamilyName;
    }

    public void setPhoneticFamilyName(String phoneticFamilyName) {
        this.phoneticFamilyName = phoneticFamilyName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * The same field as value, so setDisplayName and setValue replace each other; the given and
     * family names are never joined into it here.
     */
    public String getDisplayName() {
        return value;
    }

    public void setDisplayName(String displayName) {
        this.value = displayName;
    }
}
