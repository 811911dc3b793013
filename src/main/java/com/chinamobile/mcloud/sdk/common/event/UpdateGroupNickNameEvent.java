/*
 * Event with one public groupNickName field and no constructor logic.
 */
package com.chinamobile.mcloud.sdk.common.event;

/**
 * 修改了我在共享群的昵称
 */
public class UpdateGroupNickNameEvent {
    public String groupNickName;
}
