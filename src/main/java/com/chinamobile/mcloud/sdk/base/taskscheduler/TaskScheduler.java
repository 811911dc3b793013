/*
 * Runs a Task on one executor and delivers its result or error to an Observer on another. Both
 * executors default to inline execution, so a subscribe call without configuration runs
 * synchronously on the caller's thread.
 */
package com.chinamobile.mcloud.sdk.base.taskscheduler;

import com.chinamobile.mcloud.sdk.base.taskscheduler.callback.Observer;
import com.chinamobile.mcloud.sdk.base.taskscheduler.callback.Task;

import java.util.concurrent.Executor;

/**
 * 简单的任务调度：在subscribeOn的线程上执行Task，在observeOn的线程上把结果交给Observer
 */
public class TaskScheduler<T> {

    private final Task<T> mTask;
    private Executor mSubscribeOn = Runnable::run;
    private Executor mObserveOn = Runnable::run;

    private TaskScheduler(Task<T> task) {
        mTask = task;
    }

    public static <T> TaskScheduler<T> create(Task<T> task) {
        return new TaskScheduler<T>(task);
    }

    /**
     * Both setters return this for chaining and affect only later subscribe calls.
     */
    public TaskScheduler<T> subscribeOn(Executor executor) {
        mSubscribeOn = executor;
        return this;
    }

    public TaskScheduler<T> observeOn(Executor executor) {
        mObserveOn = executor;
        return this;
    }

    public void subscribe(final Observer<T> observer) {
        mSubscribeOn.execute(() -> {
            try {
                final T result = mTask.run();
                // With an inline observe executor, an exception thrown by onNext is caught by the
                // catch below, so the observer then also receives onError.
                mObserveOn.execute(() -> observer.onNext(result));
            } catch (final Throwable e) {
                mObserveOn.execute(() -> observer.onError(e));
            }
        });
    }
}
