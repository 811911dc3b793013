package com.huawei;

/**
 * SDK配置
 */
public class CMSdkConfig {
    /**
     * SDK版本名，内容广场网页的UserAgent带上它
     */
    public static final String VERSION_NAME = "1.0.0";
}
