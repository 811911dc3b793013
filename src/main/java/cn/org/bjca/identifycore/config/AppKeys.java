/*
 * Meta-data name of the app's AES key, in the form AppInfo.loadKey looks up.
 */
package cn.org.bjca.identifycore.config;

/**
 * 应用密钥名（密钥由认证服务发给接入应用，放在应用清单的 meta-data 中）
 */
public class AppKeys {

    public static final String AES_KEY = "BJCA_IDENTIFY_AES_KEY";
}
