/*
 * Runs a Task on a shared cached thread pool and posts its result or error to a main-thread
 * Handler; map chains a function onto the task without running it, and nothing executes until
 * subscribe.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.DisposableObserver;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Function;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Observer;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback.Task;
import com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.schedule.TaskEmitter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务在工作线程执行，结果交给主线程的Observer
 */
public class Observable {
    public static final int SCHEDULER_IO = 0;
    /**
     * Shared by every subscription; a cached pool starts a new thread when none is idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> Observe<T> create(Task<T> task) {
        return new Observe<>(new TaskEmitter<>(task, SCHEDULER_IO));
    }

    public static class Observe<T> {
        private final TaskEmitter<T> emitter;

        Observe(TaskEmitter<T> emitter) {
            this.emitter = emitter;
        }

        /**
         * Wraps the task so the function runs on the same worker thread right after it; an
         * exception from either reaches onError.
         */
        public <R> Observe<R> map(final Function<T, R> function) {
            final Task<T> task = emitter.task;
            return new Observe<>(new TaskEmitter<>(new Task<R>() {
                @Override
                public R run() throws Exception {
                    return function.apply(task.run());
                }
            }, emitter.scheduler));
        }

        /**
         * Each call runs the task afresh, so subscribing twice performs the work twice.
         */
        public void subscribe(final Observer<T> observer) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = emitter.task.run();
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the main thread just before delivery, so disposing
                                // after the worker has finished still suppresses the callback.
                                if (!disposed(observer)) {
                                    observer.onNext(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!disposed(observer)) {
                                    observer.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Only a DisposableObserver can be disposed; other observers always receive the result.
         */
        private static boolean disposed(Observer<?> observer) {
            return observer instanceof DisposableObserver && ((DisposableObserver<?>) observer).isDisposed();
        }
    }
}
