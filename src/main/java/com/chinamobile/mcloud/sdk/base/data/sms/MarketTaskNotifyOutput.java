package com.chinamobile.mcloud.sdk.base.data.sms;

/**
 * 短信备份营销任务的中奖通知（随消息1107296257送达）
 */
public class MarketTaskNotifyOutput {
}
