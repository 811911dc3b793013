package cn.org.bjca.identifycore.enums;

/**
 * 活体检测方式
 */
public enum CtidActionType {
    /** 静默活体 */
    SILENT,
    /** 动作活体 */
    ACTION
}
