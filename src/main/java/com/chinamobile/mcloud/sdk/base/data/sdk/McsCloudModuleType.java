/*
 * Constants without fields or methods; reordering them changes their ordinal values.
 */
package com.chinamobile.mcloud.sdk.base.data.sdk;

/**
 * 接入方开放的功能模块
 */
public enum McsCloudModuleType {
    ALL, FILE, FAMILY, SHARE_GROUP, BACKUP, BACKUP_ALBUM, BACKUP_CONTACTS, BACKUP_WECHAT, BACKUP_SMS, MY_CARD, DISCOVERY, MEMBER
}
