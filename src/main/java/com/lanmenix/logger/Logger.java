/*
 * Static logging front end that passes messages to a replaceable ILogger, which is a LogcatLogger
 * by default. A call goes through only when debug is on and its priority is at least the
 * configured minimum. debug(...) sets the tag, minimum priority and debug flag in a single step.
 * Because sIsDebug starts false, nothing is written until debug is enabled. The untagged v, d, i,
 * w and e(String) methods add a prefix read from the stack trace, made of the caller's
 * file-and-line link and method name.
 */
package com.lanmenix.logger;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    public static final String DEFAULT_LOG_TAG = "com.lanmenix.easytong";

    /**
     * 10 is above every android.util.Log priority (ASSERT is 7), so this minimum blocks every
     * level even when debug is on.
     */
    private static final int MAX_LOG_PRIORITY = 10;

    /**
     * 0 is below VERBOSE (2), so this minimum lets every level through.
     */
    private static final int MIN_LOG_PRIORITY = 0;

    /**
     * Replaceable through setLogger; setting it to null silences all output, because enableLog
     * checks for null.
     */
    private static ILogger sILogger = new LogcatLogger();

    private static String sTag = DEFAULT_LOG_TAG;

    private static boolean sIsDebug = false;

    private static int sLogPriority = MAX_LOG_PRIORITY;

    /**
     * Throws even when the constructor is reached by reflection, so the class stays purely static.
     */
    private Logger() {
        throw new UnsupportedOperationException("Do not need instantiate!");
    }

    /**
     * 设置输出log的接口。
     */
    public static void setLogger(ILogger logger) {
        sILogger = logger;
    }

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void setPriority(int priority) {
        sLogPriority = priority;
    }

    public static void debug(boolean isDebug){
        if (isDebug){
            debug(DEFAULT_LOG_TAG);
        }else {
            // The empty tag takes the disabling branch of debug(String).
            debug("");
        }
    }

    /**
     * Log一步初始化，包括设置Tag，输出等级以及开启Logger
     *
     * @param tag 这里最好跟包名一致
     */
    public static void debug(String tag) {
        // A null or empty tag turns logging off, raises the minimum to MAX and clears the tag; any
        // other tag turns on every level.
        if (!TextUtils.isEmpty(tag)) {
            setDebug(true);
            setPriority(MIN_LOG_PRIORITY);
            setTag(tag);
        } else {
            setDebug(false);
            setPriority(MAX_LOG_PRIORITY);
            setTag("");
        }
    }

    public static void v(String msg) {
        if (enableLog(Log.VERBOSE)) {
            String ret[] = getAutoJumpLogInfos();
            // The caller prefix is left-justified to 50 characters, for example
            // "(Schedule.java:169) : onActivityResult()" padded to width, followed by " : " and
            // the message.
            sILogger.log(Log.VERBOSE, sTag, String.format("%-50s", ret[2] + " : " + ret[1])+" : "
                    + msg, null);
        }
    }

    public static void vTag(String tag, String msg) {
        if (enableLog(Log.VERBOSE)) {
            sILogger.log(Log.VERBOSE, tag, msg, null);
        }
    }

    //基本盲打 Log 只要是英文字符，前面输出代码的行号，可以点击链接跳转
    public static void d(String msg) {
        if (enableLog(Log.DEBUG)) {
            String ret[] = getAutoJumpLogInfos();
            sILogger.log(Log.DEBUG, sTag, String.format("%-50s", ret[2] + " : " + ret[1])+" : "
                    +msg, null);
        }
    }

    public static void dTag(String tag, String msg) {
        if (enableLog(Log.DEBUG)) {
            sILogger.log(Log.DEBUG, tag, msg, null);
        }
    }

    public static void i(String msg) {
        if (enableLog(Log.INFO)) {
            String ret[] = getAutoJumpLogInfos();
            sILogger.log(Log.INFO, sTag, String.format("%-50s", ret[2] + " : " + ret[1])+" : "
                    + msg, null);
        }
    }

    public static void iTag(String tag, String msg) {
        if (enableLog(Log.INFO)) {
            sILogger.log(Log.INFO, tag, msg, null);
        }
    }

    public static void w(String msg) {
        if (enableLog(Log.WARN)) {
            String ret[] = getAutoJumpLogInfos();
            sILogger.log(Log.WARN, sTag, String.format("%-50s", ret[2] + " : " + ret[1])+" : "
                    +msg, null);
        }
    }

    public static void wTag(String tag, String msg) {
        if (enableLog(Log.WARN)) {
            sILogger.log(Log.WARN, tag, msg, null);
        }
    }

    public static void e(String msg) {
        if (enableLog(Log.ERROR)) {
            String ret[] = getAutoJumpLogInfos();
            sILogger.log(Log.ERROR, sTag, String.format("%-50s", ret[2] + " : " + ret[1])+" : "
                    +msg, null);
        }
    }

    public static void eTag(String tag, String msg) {
        if (enableLog(Log.ERROR)) {
            sILogger.log(Log.ERROR, tag, msg, null);
        }
    }

    /**
     * A null message makes LogcatLogger log only the stack trace of tr.
     */
    public static void e(Throwable tr) {
        if (enableLog(Log.ERROR)) {
            sILogger.log(Log.ERROR, sTag, null, tr);
        }
    }

    public static void eTag(String tag, Throwable tr) {
        if (enableLog(Log.ERROR)) {
            sILogger.log(Log.ERROR, tag, null, tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (enableLog(Log.ERROR)) {
            sILogger.log(Log.ERROR, sTag, msg, tr);
        }
    }

    public static void eTag(String tag, String msg, Throwable tr) {
        if (enableLog(Log.ERROR)) {
            sILogger.log(Log.ERROR, tag, msg, tr);
        }
    }

    /**
     * Assert-level messages carry no caller prefix.
     */
    public static void wtf(String msg) {
        if (enableLog(Log.ASSERT)) {
            sILogger.log(Log.ASSERT, sTag, msg, null);
        }
    }

    public static void wtfTag(String tag, String msg) {
        if (enableLog(Log.ASSERT)) {
            sILogger.log(Log.ASSERT, tag, msg, null);
        }
    }

    /**
     * 是否开启log
     */
    private static boolean enableLog(int priority) {
        // For example, after debug("tag") the minimum is 0, so DEBUG (3) passes; after
        // debug(false) the minimum is 10, so even ASSERT (7) is dropped.
        return sILogger != null && sIsDebug && priority >= sLogPriority;
    }

    /**
     * 获取原始信息，类名、方法名、代码所在行数。
     *
     * @return String array with 3 elements: <ul>
     * <li> caller class's simple name
     * <li> caller method's name
     * <li> "(Class.java:line)" jump link
     * </ul>
     */
    private static String[] getAutoJumpLogInfos() {
        String[] logInfos = new String[]{"", "", ""};
        //获取堆栈轨迹
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 4 skips the stack-fetching frames, this method and the public Logger method,
        // landing on the caller; calling this through an extra wrapper method would shift the
        // caller to a later frame. Shallower stacks give three empty strings, so the prefix
        // collapses to a padded " : ".
        if (trace.length < 5) {
            Log.e("MyLogger", "Stack is too shallow!!!");
            return logInfos;
        } else {
            //第五行才是调用Logger的目标代码
            logInfos[0] = trace[4].getClassName()
                    .substring(trace[4].getClassName().lastIndexOf(".") + 1);//获取类名
            logInfos[1] = trace[4].getMethodName() + "()";//获取方法名
            // The simple name is the text after the last dot, so a frame in a.b.Schedule$1
            // produces "(Schedule$1.java:N)".
            logInfos[2] = "(" + logInfos[0] + ".java:" + trace[4].getLineNumber() + ")";
            return logInfos;
        }
    }
}
