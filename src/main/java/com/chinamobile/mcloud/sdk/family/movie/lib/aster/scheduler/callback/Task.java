package com.chinamobile.mcloud.sdk.family.movie.lib.aster.scheduler.callback;

/**
 * run() does the slow work, may throw, and returns the result.
 */
public abstract class Task<T> {
    //dosomething() like request()  download() other heavy elapse io task
    public abstract T run() throws Exception;
}
