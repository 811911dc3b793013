package com.chinamobile.mcloud.sdk.common.event;

/**
 * 家庭文件有变化，文件页刷新
 */
public class RefreshFamilyFileTabEvent {
}
