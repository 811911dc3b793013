/*
 * Observer with a cancel flag: dispose sets it and the final isDisposed reads it, so an override
 * of dispose that skips super leaves isDisposed false.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 能取消订阅的观察者。该类使用了template模式，提供额外的执行内容。比如这里增加了支持取消。
 *
 * @param <T>
 */
public abstract class DisposableObserver<T> implements Observer<T> {

    private AtomicBoolean disposed = new AtomicBoolean(false);

    //可继承，方便实现一些取消操作
    public void dispose() {
        disposed.set(true);
    }

    public final boolean isDisposed() {
        return disposed.get();
    }
}
