/*
 * Provides executors for TaskScheduler: one shared cached thread pool and one that posts to the
 * main Looper.
 */
package com.chinamobile.mcloud.sdk.base.taskscheduler.schedule;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务调度的线程：io为后台线程池，mainThread为主线程
 */
public class Schedulers {

    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static Executor io() {
        return IO;
    }

    public static Executor mainThread() {
        // Creates a new Handler on each call; posting queues the task even when the caller is
        // already on the main thread, so it runs after the current work.
        final Handler handler = new Handler(Looper.getMainLooper());
        return handler::post;
    }
}
