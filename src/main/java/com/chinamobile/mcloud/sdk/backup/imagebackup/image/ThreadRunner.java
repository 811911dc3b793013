package com.chinamobile.mcloud.sdk.backup.imagebackup.image;

/**
 * 在新线程中执行任务，同备份模块的ThreadRunner
 */
public class ThreadRunner extends com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner {
}
