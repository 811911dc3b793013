package cn.org.bjca.identifycore.enums;

/**
 * 身份证识别面
 */
public enum CtidIDCardSide {
    /** 信息面 */
    INFO_SIDE,
    /** 国徽面 */
    FLAG_SIDE,
    /** 两面 */
    BOTH_SIDE
}
