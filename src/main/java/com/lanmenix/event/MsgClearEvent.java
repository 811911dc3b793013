/*
 * Event object carrying a single message string in a public field.
 */
package com.lanmenix.event;

public class MsgClearEvent {
    public String mMsg;

    public MsgClearEvent(String msg) {
        mMsg = msg;
    }
}
