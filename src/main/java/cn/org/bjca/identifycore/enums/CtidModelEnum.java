package cn.org.bjca.identifycore.enums;

/**
 * The identity check modes (CTID): 0x10 and 0x40 check the identity, 0x12 and 0x42 add a live
 * face check.
 */
public enum CtidModelEnum {
    MODEL_0X10, MODEL_0X12, MODEL_0X40, MODEL_0X42
}
