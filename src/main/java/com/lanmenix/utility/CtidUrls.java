/*
 * Holds request paths for identity-verification calls, joining base paths with mode suffixes, and
 * a map from four CtidModelEnum models to those paths. The fields are public and not final, but
 * the derived paths and the map are built once at class load and do not follow later changes to
 * the base paths.
 */
package com.lanmenix.utility;

import cn.org.bjca.identifycore.enums.CtidModelEnum;

import java.util.HashMap;

public class CtidUrls {
    public static String defaultPrefix = "";
    public static String isignetHost = "https://api.isignet.cn";
    public static String applyPath = "/idsctid/v4/sdk/identities/apply";
    public static String mode0x42Path = "/idsctid/v4/sdk/identities/mode0x42";
    public static String identitiesPath = "/idspDemo/v2/sdk/identities/";
    public static String livePath = "/idspDemo/v2/sdk/live/";
    /**
     * For example, this gives "/idspDemo/v2/sdk/identities/mode0x10".
     */
    public static String mode0x10Url = identitiesPath + "mode0x10";
    public static String mode0x12Url = livePath + "mode0x12";
    public static String mode0x40Url = identitiesPath + "mode0x40";
    public static String mode0x42Url = livePath + "mode0x42";
    public static HashMap<CtidModelEnum, String> modelUrls = new HashMap<CtidModelEnum, String>();

    static {
        modelUrls.put(CtidModelEnum.MODEL_0X10, mode0x10Url);
        modelUrls.put(CtidModelEnum.MODEL_0X12, mode0x12Url);
        modelUrls.put(CtidModelEnum.MODEL_0X40, mode0x40Url);
        modelUrls.put(CtidModelEnum.MODEL_0X42, mode0x42Url);
    }
}
