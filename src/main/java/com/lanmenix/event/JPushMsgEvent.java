/*
 * Event object carrying one push message string in a public field.
 */
package com.lanmenix.event;

/**
 * 极光推送事件对象
 */
public class JPushMsgEvent {
    public String mMsg;

    public JPushMsgEvent(String msg) {
        mMsg = msg;
    }
}
