/*
 * Static level-named helpers (d, e, i, v, w) that act only while develop mode is on and the
 * message is non-empty. When they act, they look up the calling frame and format its file, method
 * and line ahead of the message. Develop mode is one static switch shared by the whole process and
 * stays off until setDebug(true).
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.aster.utils;

import android.text.TextUtils;

public class ULog {
    private static final String LOG_TAG = "Aster";

    /**
     * Static and false by default, so every helper skips its work until setDebug(true) is called.
     */
    private static boolean DEVELOP_MODE;
    private ULog() {
    }

    public static void d(String message) {
        // Null or empty messages are dropped here, before the stack walk, so they cost only this
        // check.
        if (DEVELOP_MODE && !TextUtils.isEmpty(message)) {
            // index 1 is the caller of this method
            final StackTraceElement element = new Throwable().getStackTrace()[1];
            final String fileName = element.getFileName();
            final String methodName = element.getMethodName();
            final int lineNumber = element.getLineNumber();
            String log = String.format("[%s][%s][%s]%s", fileName, methodName, lineNumber, message);
        }
    }

    public static void e(String message) {
        if (DEVELOP_MODE && !TextUtils.isEmpty(message)) {
            // Same frame lookup as d: frame 1 is whoever called e, so a call routed through
            // another helper reports that helper instead.
            final StackTraceElement element = new Throwable().getStackTrace()[1];
            final String fileName = element.getFileName();
            final String methodName = element.getMethodName();
            final int lineNumber = element.getLineNumber();
            String log = String.format("[%s][%s][%s]%s", fileName, methodName, lineNumber, message);
        }
    }

    public static void i(String message) {
        if (DEVELOP_MODE && !TextUtils.isEmpty(message)) {
            final StackTraceElement element = new Throwable().getStackTrace()[1];
            final String fileName = element.getFileName();
            final String methodName = element.getMethodName();
            final int lineNumber = element.getLineNumber();
            String log = String.format("[%s][%s][%s]%s", fileName, methodName, lineNumber, message);
        }
    }

    /**
     * Flips the shared switch for every level at once, taking effect on the next call.
     */
    public static void setDebug(boolean flag){
        DEVELOP_MODE=flag;
    }


    public static void v(String message) {
        if (DEVELOP_MODE && !TextUtils.isEmpty(message)) {
            final StackTraceElement element = new Throwable().getStackTrace()[1];
            final String fileName = element.getFileName();
            final String methodName = element.getMethodName();
            final int lineNumber = element.getLineNumber();
            String log = String.format("[%s][%s][%s]%s", fileName, methodName, lineNumber, message);
        }
    }

    public static void w(String message) {
        if (DEVELOP_MODE && !TextUtils.isEmpty(message)) {
            final StackTraceElement element = new Throwable().getStackTrace()[1];
            final String fileName = element.getFileName();
            final String methodName = element.getMethodName();
            final int lineNumber = element.getLineNumber();
            String log = String.format("[%s][%s][%s]%s", fileName, methodName, lineNumber, message);
        }
    }


}
