package com.lanmenix.logger;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 封装Logcat，提供输出包括超长字符串
 */
public class LogcatLogger implements ILogger {

    /**
     * Longer messages are split into entries of at most this many chars.
     */
    private final static int MAX_LOG_LENGTH = 4000;

    @Override
    public void log(int priority, String tag, String msg, Throwable tr) {
        // An empty message counts as null, so an empty message with no throwable logs nothing.
        if (msg != null && msg.length() == 0){
            msg = null;
        }

        if (msg == null) {
            if (tr == null) {
                return;
            }
            // Swallow message if it's null and there's an throwable
            msg = getStackTraceString(tr);
        } else {
            // The message and the stack trace go out together, separated by a newline.
            if (tr != null) {
                msg += "\n" + getStackTraceString(tr);
            }
        }

        log(priority, tag, msg);
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    private String getStackTraceString(Throwable tr) {
        final StringWriter sw = new StringWriter(256);
        final PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 输出超长内容，避免被截断
     *
     * @param priority The priority good enough to call log/print
     * @param tag      The log tag
     * @param msg      The msg body
     */
    public void log(int priority, String tag, String msg) {
        // For 9000 chars, num is 2: chunks 0–4000 and 4000–8000, then the tail 8000–9000. At an
        // exact multiple such as 8000, the final chunk is empty and is still logged. msg must not
        // be null here.
        int num = msg.length() / MAX_LOG_LENGTH;
        if (num > 0) {
            int start = 0;
            int end = MAX_LOG_LENGTH;
            for (int i = 0; i < num; i++) {
                logSub(priority, tag, msg.substring(start, end));
                start = end;
                end = start + MAX_LOG_LENGTH;
            }
            logSub(priority, tag, msg.substring(start, msg.length()));
        } else {
            logSub(priority, tag, msg);
        }
    }

    private void logSub(int priority, String tag, String msg) {
        switch (priority) {
            case Log.VERBOSE:
                Log.v(tag, msg);
                break;
            case Log.DEBUG:
                Log.d(tag, msg);
                break;
            case Log.INFO:
                Log.i(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.ASSERT:
                Log.wtf(tag, msg);
                break;
            // Priorities outside the Log constants are written as verbose.
            default:
                Log.v(tag, msg);
                break;
        }
    }
}
