package com.huawei.mcs.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云端传输与消息接口的运行配置（服务器地址、用户、开关），进程内键值表
 */
public class McsConfig {

    private static final Map<String, Object> sConfig = new ConcurrentHashMap<String, Object>();

    static {
        // 传输请求的 socket 缓冲区大小，传输请求直接按整数读取
        sConfig.put("Mcs_Request_SocketBuffer", "8192");
    }

    public static String get(String key) {
        Object value = sConfig.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static Object getObject(String key) {
        return sConfig.get(key);
    }

    /**
     * @return 布尔开关，未设置时返回默认值
     */
    public static boolean getObjectConvert(String key, boolean defValue) {
        Object value = sConfig.get(key);
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static void setString(String key, String value) {
        if (value == null) {
            sConfig.remove(key);
        } else {
            sConfig.put(key, value);
        }
    }
}
