/*
 * Plain data holder for one local message. BackupLogic reads these and turns each into a UniMsg
 * for upload.
 */
package com.chinamobile.mcloud.sdk.backup.comm.sms;

import java.io.Serializable;

/**
 * 一条短信：号码、内容和时间（毫秒）
 */
public class SMSModel implements Serializable {

    private String address;
    private String body;
    /**
     * BackupLogic formats this as yyyyMMddHHmmss for upload.
     */
    private long date;
    /** 收件箱1、已发送2 */
    private int type = 1;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Shows only the address and the date, leaving the body out.
        return address + " " + date;
    }
}
