/*
 * The actions the bottom bar can offer; BottomMenu maps each one to a label string.
 */
package com.chinamobile.mcloud.sdk.common.widget.btm;

/**
 * 底部操作栏的操作
 */
public enum BottomMenuItemType {
    DOWNLOAD, SHARE, MOVE, DELETE, RENAME
}
