/*
 * A mutable holder that ties one bottom-bar entry to its action type; create sets that type.
 */
package com.chinamobile.mcloud.sdk.common.widget.btm;

/**
 * 底部操作栏的一项
 */
public class BottomMenuItem {
    public BottomMenuItemType type;

    public static BottomMenuItem create(BottomMenuItemType type) {
        BottomMenuItem item = new BottomMenuItem();
        item.type = type;
        return item;
    }
}
