package cn.org.bjca.signet.component.keyboard.enums;

/**
 * 安全键盘类型
 */
public enum BoardType {
    /** 字母数字 */
    NORMAL,
    /** 数字 */
    NUMBER,
    /** 字母数字符号 */
    FULL,
    /** 深色数字 */
    BLACK
}
