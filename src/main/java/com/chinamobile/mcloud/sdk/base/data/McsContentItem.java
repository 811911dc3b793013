/*
 * Binds an item node's recordId and content. isSelected has no annotation, so Simple XML skips it
 * and it holds local selection state only.
 */
package com.chinamobile.mcloud.sdk.base.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * 内容列表项：内容及选中状态
 */
@Root(name = "item", strict = false)
public class McsContentItem implements Serializable {
    public boolean isSelected;

    @Element(required = false)
    public long recordId;

    @Element(required = false)
    public McsContentInfo contentInfo;
}
