/*
 * Serializable holder for one family news entry, carrying only its list item type.
 */
package com.chinamobile.mcloud.sdk.main.data;

import java.io.Serializable;

/**
 * 首页家庭动态的一项；type 为列表项类型
 */
public class FamilyNewsBean implements Serializable {
    public long type;
}
