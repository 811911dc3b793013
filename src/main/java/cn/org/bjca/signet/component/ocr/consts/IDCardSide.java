/*
 * Names the card side, or both sides, for recognition.
 */
package cn.org.bjca.signet.component.ocr.consts;

/**
 * 身份证识别面
 */
public enum IDCardSide {
    INFO_SIDE,
    FLAG_SIDE,
    BOTH_SIDE
}
