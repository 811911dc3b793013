package com.chinamobile.mcloud.sdk.common.event;

/**
 * 关闭上传方式弹窗
 */
public class CloseUploadWindowEvent {
}
