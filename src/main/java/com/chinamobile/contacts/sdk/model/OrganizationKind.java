/*
 * Holds one company entry: the company name sits in value and is reached through getCompany or
 * getValue. Title, department, job description, symbol, phonetic name, office location and
 * phonetic name style are separate strings set one by one. The type code and label describe the
 * entry as a whole.
 */
package com.chinamobile.contacts.sdk.model;

/**
 * 联系人数据项：公司/职位（value 对应 Data.DATA1，type 对应 Data.DATA2）
 */
public class OrganizationKind {

    private String value;
    private int type;
    private String label;
    /**
     * None of these fields is derived from value; changing the company leaves title, department
     * and the rest untouched.
     */
    private String title;
    private String department;
    private String jobDescription;
    private String symbol;
    private String phoneticName;
    private String officeLocation;
    /**
     * Stored as a String, unlike type, which is an int, so callers pass the style as text.
     */
    private String phoneticNameStyle;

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
     * Another name for value: setCompany and setValue write the same field, so the last call wins.
     */
    public String getCompany() {
        return value;
    }

    public void setCompany(String company) {
        this.value = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getPhoneticName() {
        return phoneticName;
    }

    public void setPhoneticName(String phoneticName) {
        this.phoneticName = phoneticName;
    }

    public String getOfficeLocation() {
        return officeLocation;
    }

    public void setOfficeLocation(String officeLocation) {
        this.officeLocation = officeLocation;
    }

    public String getPhoneticNameStyle() {
        return phoneticNameStyle;
    }

    public void setPhoneticNameStyle(String phoneticNameStyle) {
        this.phoneticNameStyle = phoneticNameStyle;
    }

}
