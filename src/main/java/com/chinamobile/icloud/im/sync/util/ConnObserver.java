/*
 * Callback a connection implements so it can be told to break off.
 */
package com.chinamobile.icloud.im.sync.util;

/**
 * 连接状态观察者：连接需要中断时被通知
 */
public interface ConnObserver {

    void connChange();
}
