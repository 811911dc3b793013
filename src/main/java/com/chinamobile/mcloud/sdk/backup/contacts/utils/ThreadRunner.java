/*
 * Starts a fresh thread for each runnable, with no pooling, reuse or limit.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

/**
 * 在新线程中执行任务
 */
public class ThreadRunner {

    public static void runInNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
