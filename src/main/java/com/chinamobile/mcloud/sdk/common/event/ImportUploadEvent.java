/*
 * Event carrying one int importType, set in the constructor and publicly mutable afterwards.
 */
package com.chinamobile.mcloud.sdk.common.event;

/**
 * 从上传弹窗选择的导入方式（importType）
 */
public class ImportUploadEvent {
    public int importType;

    public ImportUploadEvent(int importType) {
        this.importType = importType;
    }
}
