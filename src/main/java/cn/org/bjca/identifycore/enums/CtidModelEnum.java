package cn.org.bjca.identifycore.enums;

/**
 * 认证模式：0x10 身份证两面，0x12 两面加活体，0x40 信息面，0x42 信息面加活体
 */
public enum CtidModelEnum {
    MODEL_0X10,
    MODEL_0X12,
    MODEL_0X40,
    MODEL_0X42
}
