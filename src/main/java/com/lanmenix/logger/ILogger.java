/*
 * Output sink contract taking a priority, tag, message and optional throwable.
 */
package com.lanmenix.logger;

public interface ILogger {

    void log(int priority, String tag, String msg, Throwable tr);
}
