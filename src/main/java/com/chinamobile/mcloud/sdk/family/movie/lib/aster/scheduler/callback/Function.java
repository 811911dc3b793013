/*
 * Maps a T to an R; apply may throw checked exceptions.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback;

public interface Function<T, R> {
    R apply(T t) throws Exception;
}
