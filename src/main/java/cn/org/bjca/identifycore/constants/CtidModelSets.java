package cn.org.bjca.identifycore.constants;

import java.util.EnumSet;
import java.util.Set;

import cn.org.bjca.identifycore.enums.CtidModelEnum;

/**
 * 模式分组
 */
public class CtidModelSets {

    /** 采集脸部图像（生物识别信息）的模式 */
    public static final Set<CtidModelEnum> bioModelSet = EnumSet.of(CtidModelEnum.MODEL_0X12, CtidModelEnum.MODEL_0X42);
    /** 不采集证件有效期的模式 */
    public static final Set<CtidModelEnum> faceModelSet = EnumSet.of(CtidModelEnum.MODEL_0X40, CtidModelEnum.MODEL_0X42);
}
