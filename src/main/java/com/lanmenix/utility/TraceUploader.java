/*
 * Holds a single cancelled flag that cancel sets and nothing here clears.
 */
package com.lanmenix.utility;

/**
 * 轨迹上传任务；页面销毁时取消
 */
public class TraceUploader {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
