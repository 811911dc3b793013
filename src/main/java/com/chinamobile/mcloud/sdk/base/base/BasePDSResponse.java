/*
 * Generic response envelope holding a code, a typed data payload, a success flag and a message.
 */
package com.chinamobile.mcloud.sdk.base.base;

public class BasePDSResponse<T> {

    public String code;
    public T data;
    public boolean success;
    public String message;
}
