/*
 * A static logger: every level method goes through write, which does nothing until init enables
 * it, and log and debug both use the DEBUG level. When file output is on and a path is set, each
 * message is also appended to a file that is opened and closed for every line.
 */
package com.evrozo.android.cameraview;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 识别调试日志：开启后写 Logcat，设置了路径时同时追加到 路径/ocr_log.txt
 */
public final class DebugLog {

    private static final String TAG = "OCR";
    private static boolean enabled;
    private static boolean toFile;
    private static String logPath;

    public static void init(boolean enable, boolean writeFile) {
        enabled = enable;
        toFile = writeFile;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static void log(String msg) {
        write(Log.DEBUG, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, msg);
    }

    public static void warn(String msg) {
        write(Log.WARN, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, msg);
    }

    private static void write(int level, String msg) {
        // enabled starts false, so nothing is logged before init(true, ...).
        if (!enabled) {
            return;
        }
        Log.println(level, TAG, msg);
        if (toFile && logPath != null) {
            // The true argument appends; a path of "/sdcard/ocr" writes to
            // "/sdcard/ocr/ocr_log.txt", and the directory must already exist or the write fails
            // silently.
            try (FileWriter writer = new FileWriter(logPath + "/ocr_log.txt", true)) {
                // Each line starts with a yyyy-MM-dd HH:mm:ss timestamp and ends with a newline.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg + "\n");
            } catch (IOException ignored) {
                // the log is best effort
            }
        }
    }
}
