package com.chinamobile.mcloud.sdk.common.event;

/**
 * 被移出家庭云（或家庭云已解散），家庭云页面收到后关闭
 */
public class RemoveFromFamilyEvent {
}
