package cn.org.bjca.signet.component.core.enums;

/**
 * 签章图片来源
 */
public enum SetSignImgType {
    /** 手写 */
    SET_HANDWRITING
}
