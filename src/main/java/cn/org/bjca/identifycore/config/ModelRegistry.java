/*
 * Static lookup tables keyed by authentication mode. Three EnumSets group the four modes, and a
 * map gives each mode its code string.
 */
package cn.org.bjca.identifycore.config;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import cn.org.bjca.identifycore.enums.CtidModelEnum;

/**
 * 各认证模式的配置
 */
public class ModelRegistry {

    /** 需要活体组件的模式 */
    public static final Set<CtidModelEnum> PLUGIN_REQUIRED = EnumSet.of(CtidModelEnum.MODEL_0X12, CtidModelEnum.MODEL_0X42);
    /** 需要证件有效期的模式 */
    public static final Set<CtidModelEnum> CERT_WITH_INFO = EnumSet.of(CtidModelEnum.MODEL_0X10, CtidModelEnum.MODEL_0X12);
    /** 只用信息面的模式 */
    public static final Set<CtidModelEnum> CERT_WITHOUT_INFO = EnumSet.of(CtidModelEnum.MODEL_0X40, CtidModelEnum.MODEL_0X42);
    /** 模式对应的认证码 */
    public static final HashMap<CtidModelEnum, String> modelConfig = new HashMap<CtidModelEnum, String>();

    static {
        // The map is public and mutable, so any code can add or replace these entries after class
        // loading.
        modelConfig.put(CtidModelEnum.MODEL_0X10, "0x10");
        modelConfig.put(CtidModelEnum.MODEL_0X12, "0x12");
        modelConfig.put(CtidModelEnum.MODEL_0X40, "0x40");
        modelConfig.put(CtidModelEnum.MODEL_0X42, "0x42");
    }
}
