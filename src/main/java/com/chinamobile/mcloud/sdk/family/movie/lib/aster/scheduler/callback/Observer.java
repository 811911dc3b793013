/*
 * Callback that gets either a result through onNext or a failure through onError.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback;

public interface Observer<T> {
    void onNext(T result);

    void onError(Throwable ex);
}
