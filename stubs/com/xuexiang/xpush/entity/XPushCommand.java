/*
 * Replacement for the XPush library (not served by any registry): the result of a push command
 * (register, alias ...).
 */
package com.xuexiang.xpush.entity;

public class XPushCommand {
    private final int type;
    private final int resultCode;

    public XPushCommand(int type, int resultCode) {
        this.type = type;
        this.resultCode = resultCode;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }
}
