package com.chinamobile.mcloud.sdk.common.event;

/**
 * 上传完成（EventBus），importType 为上传的云类型（2 家庭云）
 */
public class ImportUploadEvent {
    public int importType;

    public ImportUploadEvent(int type) {
        this.importType = type;
    }
}
