/*
 * TaskScheduler delivers to these methods on its observe executor; onError receives whatever the
 * task threw.
 */
package com.chinamobile.mcloud.sdk.base.taskscheduler.callback;

/**
 * 任务结果的接收者：onNext收到结果，任务抛出异常时onError
 */
public interface Observer<T> {
    void onNext(T t);

    void onError(Throwable e);
}
