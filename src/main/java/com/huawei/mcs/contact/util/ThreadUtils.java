/*
 * Runs submitted work on a shared cached thread pool. The pool reuses idle threads and creates new
 * ones as needed, so submissions never wait for a free thread.
 */
package com.huawei.mcs.contact.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：数据库清理、任务调度等不在调用线程上执行的工作
 */
public class ThreadUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
