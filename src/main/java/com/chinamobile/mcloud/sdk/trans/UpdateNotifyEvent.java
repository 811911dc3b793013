package com.chinamobile.mcloud.sdk.trans;

/**
 * 传输列表变化的通知（EventBus）。msgType 0 上传，1 下载；eventTag 取 EventTag 中的值
 */
public class UpdateNotifyEvent {
    public int msgType;
    public String eventTag;

    public UpdateNotifyEvent(int msgType) {
        this.msgType = msgType;
    }
}
