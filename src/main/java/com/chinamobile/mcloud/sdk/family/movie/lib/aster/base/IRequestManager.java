/*
 * Contract for tracking in-flight request callbacks by a tag object, with cancel and remove
 * available per tag or for all of them.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.base;

/**
 * 按标记管理进行中的请求
 */
public interface IRequestManager<T> {
    void add(Object what, T callback);

    void cancel(Object what);

    void cancelAll();

    /**
     * 取消并返回该标记此前是否登记过
     */
    boolean canceled(Object what);

    /**
     * 只注销，不取消
     */
    void remove(Object what);

    void removeAll();
}
