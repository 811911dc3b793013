package com.chinamobile.mcloud.sdk.common.event;

/**
 * 图片上传页面关闭事件
 */
public class PictureFinishEvent {
}
