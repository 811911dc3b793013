/*
 * An event object that carries the name of a share-group change in a public, mutable field.
 */
package com.chinamobile.mcloud.sdk.sharegroup;

/**
 * 共享群变更事件，action为变更的动作名
 */
public class CloudSdkGroupEvent {
    public String action;

    public CloudSdkGroupEvent(String action) {
        this.action = action;
    }
}
