/*
 * Event with public groupId, groupName and headUrl fields, filled by the sender.
 */
package com.chinamobile.mcloud.sdk.common.event;

/**
 * 共享群名称或头像有变化
 */
public class UpdateShareGroupEvent {
    public String groupId;
    public String groupName;
    public String headUrl;
}
