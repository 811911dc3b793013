/*
 * run declares no checked exceptions; any unchecked exception it throws reaches Observer.onError
 * through TaskScheduler.
 */
package com.chinamobile.mcloud.sdk.base.taskscheduler.callback;

/**
 * 在调度线程上执行的任务，返回结果交给Observer
 */
public interface Task<T> {
    T run();
}
