/*
 * Static helpers that submit work to one of two shared executors.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在新线程中执行任务，同备份模块的ThreadRunner；另有共用线程池和一个按顺序执行的单线程
 */
public class ThreadRunner extends com.chinamobile.mcloud.sdk.backup.contacts.utils.ThreadRunner {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so runInThread tasks may run in
     * parallel.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    /**
     * A single worker thread, so runInOneThread tasks run one at a time in the order they are
     * submitted.
     */
    private static final ExecutorService ONE = Executors.newSingleThreadExecutor();

    public static void runInThread(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void runInOneThread(Runnable runnable) {
        ONE.execute(runnable);
    }
}
