package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

/**
 * 动态内容扩展信息中的一项（McsPDSDynamicContentExtInfo.item）；其字段无人读取
 */
public class McsPDSDynamicItem implements Serializable {
}
