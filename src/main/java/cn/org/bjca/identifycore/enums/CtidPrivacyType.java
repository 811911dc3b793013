package cn.org.bjca.identifycore.enums;

/**
 * 隐私弹窗类型
 */
public enum CtidPrivacyType {
    /** 协议确认 */
    AGREEMENT
}
