/*
 * Pairs a Task with the inherited scheduler int; the constructor sets both, and both stay public
 * and reassignable.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.schedule;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Task;

public class TaskEmitter<T> extends Emitter {
    public Task<T> task;

    public TaskEmitter(Task<T> task, int scheduler) {
        this.task = task;
        this.scheduler = scheduler;
    }
}
