package app.log;

import com.lanmenix.logger.Logger;

/**
 * Log facade of the app.* code; it writes through com.lanmenix.logger.Logger, so logging stays off
 * until enableLogging is called with a tag (an empty tag turns it off).
 */
public final class AppLog {

    private AppLog() {
    }

    public static void enableLogging(String tag) {
        Logger.debug(tag);
    }

    public static void logDebug(String msg) {
        Logger.d(msg);
    }

    public static void logInfo(String msg) {
        Logger.i(msg);
    }

    public static void logError(String msg) {
        Logger.e(msg);
    }

    public static void logException(String msg, Throwable tr) {
        Logger.e(msg, tr);
    }
}
