/*
 * Chooses the name and type of the local contacts account from Build.MODEL when an instance is
 * built, and exposes both through getters and setters. For a model that matches none of the listed
 * strings, both values stay empty strings. The setters can replace either value after
 * construction.
 */
package com.chinamobile.contacts.sdk.model;

import android.os.Build;

/**
 * 账号信息配置类，按机型确定本地联系人账号的名称和类型
 */
public class AccountInfo {

    private String name = "";
    private String type = "";

    /**
     * The if blocks run in order using exact, case-sensitive matches, so a later matching block
     * overwrites an earlier one. For example, "V183" yields name "Phone" and type "Local Phone
     * Account".
     */
    public AccountInfo() {
        String phoneModel = Build.MODEL;
        if (phoneModel.equals("TCL H900M")
                || phoneModel.equals("TCL P500M")) {
            name = "phone";
            type = "Local Phone Account";
        }

        if (phoneModel.equals("Lenovo A320t")
                || phoneModel.equals("V188S")
                || phoneModel.equals("V183") || phoneModel.equals("ZTE Q5-T") || phoneModel.equals("ZHUOMI A2")) {
            name = "Phone";
            type = "Local Phone Account";
        }

        if (phoneModel.equals("HUAWEI G628-TL00") || phoneModel.equals("HUAWEI ROCK-TL00")) {
            name = "Phone";
            type = "com.android.huawei.phone";
        }

        if ("Coolpad 8106".equals(phoneModel)) {
            name = "Phone";
            type = "Phone";
        }

        if (phoneModel.equals("HL-6370T")
                || phoneModel.equals("Lenovo A3900")) {
            name = "Phone";
            type = "Phone";
        }

        if (phoneModel.equals("HUAWEI ROCK-TL00")) {
            name = "Phone";
            type = "com.android.huawei.phone";
        }
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AccountInfo [name=" + name + ", type=" + type + "]";
    }

}
