/*
 * Records uncaught exceptions before the process dies. init saves the previous default handler and
 * installs this singleton. On a crash it builds a report with a version string and a stack trace,
 * joined with "<br>". It writes the report through LocalLog on a new thread, then that thread
 * passes the exception on to the saved handler.
 */
package com.lanmenix.utility;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler, Runnable {
    private String message;
    private Thread t;
    private Throwable e;

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashExceptionHandler() {

    }

    /**
     * The nested holder class creates the single instance the first time this is called.
     */
    public static CrashExceptionHandler getInstance() {
        return HOLDER.handler;
    }

    /**
     * The context argument is not used.
     */
    public void init(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * synchronized, so simultaneous crashes run one at a time and don't overwrite each other's
     * message, t and e fields, which run reads.
     */
    @Override
    public synchronized void uncaughtException(Thread t, Throwable ex) {

        StringBuilder builder = new StringBuilder();
        addItem(builder, "versionName", "6.5.23.0901");
        addItem(builder, "error", getErrorInfo(ex));

        //先保存线程和异常，再启动记录线程，供其交给默认处理器
        this.t = t;
        e = ex;

        sendMessage(builder.toString());
    }

    private void addItem(StringBuilder builder, String name, String item) {
        builder.append(name);
        builder.append(": ");
        builder.append(item);
        builder.append("<br>");
    }

    private void sendMessage(String message) {
        this.message = message;

        Thread thread = new Thread(CrashExceptionHandler.this);
        thread.start();
        try {
            // The crashing thread waits here until logging and the previous handler have finished.
            thread.join();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        if (message == null) {
            return;
        }

        try {
            LocalLog.getInstance().log(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            message = null;
            // Here e is the field set in uncaughtException, because the catch parameter's scope
            // has ended.
            if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
        }
    }

    private String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        e.printStackTrace(printWriter);
        printWriter.close();

        return writer.toString();
    }

    private static class HOLDER {
        private static CrashExceptionHandler handler = new CrashExceptionHandler();
    }
}
