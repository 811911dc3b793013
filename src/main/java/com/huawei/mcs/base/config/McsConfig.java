/*
 * Process-wide key-value store of configuration, seeded with defaults when the class loads. get
 * returns any value in its string form, getObjectConvert parses it as a boolean, and getObject
 * returns it raw.
 */
package com.huawei.mcs.base.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 云端传输与消息接口的运行配置（服务器地址、用户、开关），进程内键值表
 */
public class McsConfig {

    /**
     * ConcurrentHashMap allows reads and writes from several threads without locking but rejects
     * null values, which is why setString removes the key for null.
     */
    private static final Map<String, Object> sConfig = new ConcurrentHashMap<String, Object>();

    static {
        // 传输请求的 socket 缓冲区大小，传输请求直接按整数读取
        sConfig.put("Mcs_Request_SocketBuffer", "8192");
        // 上传：云端已有相同内容时秒传；完成后不刷新缓存（1 查文件信息，2 列父目录）；未完成的任务保留 7 天
        sConfig.put("hiCloud_flashupload", Boolean.TRUE);
        // Stored as Integer objects rather than strings, yet get still returns their string forms,
        // such as 0 and 7.
        sConfig.put("hiCloud_SyncCacheOperation", 0);
        sConfig.put("hiCloud_Upload_ExpireTime", 7);
        // 可压缩的文件上传时不做 gzip
        sConfig.put("hiCloud_GZip_Upload", Boolean.FALSE);
        // 同名文件：0 新建，1 覆盖
        sConfig.put("HiCloud_FileTask_Overwrite", "0");
        sConfig.put("HiCloud_BakTask_Overwrite", "0");
        sConfig.put("HiCloud_TransTask_MaxTotal", "5");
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
        // Any value other than the text true, in any case, reads as false: the string 1 gives
        // false.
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
