/*
 * Enumerates link kinds, each with an integer code from 1 to 5 and a display label.
 */
package com.lanmenix.utility;

public enum UrlType {

    COMMON(1,"普通链接"),
    QR_SCAN(2,"扫码链接"),

    ADVERTISEMENT(3,"广告链接"),

    APP(4,"应用链接"),
    AI(5,"AI助手链接");
    private final int typeNum;
    private final String typeName;

    UrlType(int typeNum, String typeName) {
        this.typeNum = typeNum;
        this.typeName = typeName;
    }

    public String getTypeName(){
        return typeName;
    }

    public int getTypeNum(){
        return typeNum;
    }
}
