/*
 * Carries one int code for the family home refresh in mEventMsg.
 */
package com.chinamobile.mcloud.sdk.family.bean;

/**
 * 家庭云首页数据刷新事件：1 相册改名，2 相册删除，3 相册新建或内容变化
 */
public class FamilyMainDataEvent {
    public int mEventMsg;

    public FamilyMainDataEvent(int eventMsg) {
        mEventMsg = eventMsg;
    }
}
