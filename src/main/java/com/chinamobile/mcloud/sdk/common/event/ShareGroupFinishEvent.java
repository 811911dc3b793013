package com.chinamobile.mcloud.sdk.common.event;

/**
 * 共享群已解散或已退出，群相关页面收到后关闭
 */
public class ShareGroupFinishEvent {
}
