package com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview;

/** 刷新状态转换触发器 */
public interface RefreshTrigger {

    /**刷新被开始时间被触发*/
    void onStart(boolean automatic, int headerHeight, int finalHeight);

    /**当发生移动的时候*/
    void onMove(boolean finished, boolean automatic, int moved);

    /**releas的时候*/
    void onRelease();

    /**刷新的时候被调用*/
    void onRefresh();

    /**刷新完成的动画完成时*/
    void onComplete();

    /**当重置事件被调用时，主要用与重置空间状态*/
    void onReset();

    /**加载显示失败时被调用*/
    void onError();
}
