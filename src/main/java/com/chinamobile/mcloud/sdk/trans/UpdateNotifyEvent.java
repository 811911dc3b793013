package com.chinamobile.mcloud.sdk.trans;

/**
 * 传输列表变化的通知（EventBus）。msgType 0 上传，1 下载；eventTag 取 EventTag 中的值
 */
public class UpdateNotifyEvent {
    public int msgType;
    public String eventTag;
    /** 上传完成的家庭相册 ID */
    public String photoId;

    public UpdateNotifyEvent(int msgType) {
        this.msgType = msgType;
    }
}
