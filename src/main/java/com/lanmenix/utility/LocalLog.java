/*
 * Appends timestamped lines to one text file per calendar day, in a Log folder under the app's
 * external files directory. getInstance lazily builds one shared instance using double-checked
 * locking on the volatile field, and a fair lock makes concurrent log calls write one after
 * another.
 */
package com.lanmenix.utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalLog {

    private static volatile LocalLog mInstance = null;

    private final Lock lock = new ReentrantLock(true);

    public static LocalLog getInstance() {
        if (mInstance == null) {
            synchronized (LocalLog.class) {
                if (mInstance == null) {
                    mInstance = new LocalLog();
                }
            }
        }
        return mInstance;
    }

    public void log(String message) {
        lock.lock();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The file name leaves month and day unpadded while the line stamp pads them: month 3, day
        // 5 gives a name ending -3-5.txt and a stamp containing -03-05.
        String logName = String.format(Locale.CHINA, "%d-%d-%d.txt", year, month, day);
        try {
            @SuppressWarnings("ConstantConditions")
            String folderPath = XUtil.getContext().getExternalFilesDir(null).getPath() + "/Log";
            File dir = new File(folderPath);
            // Uses the folder if it exists or creates it with mkdir, which makes a single level;
            // if both fail, the message is dropped without an error.
            if (dir.exists() || dir.mkdir()) {
                File file = new File(folderPath, logName);
                FileOutputStream fos = new FileOutputStream(file, true);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                int millisecond = calendar.get(Calendar.MILLISECOND);
                String timeLog = String.format(Locale.CHINA, "[%04d-%02d-%02d %02d:%02d:%02d:%03d] %s\n", year, month, day, hour, minute, second, millisecond, message);
                try {
                    bw.write(timeLog);
                    bw.close();
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Released in finally so that any exception, checked or not, cannot leave the lock
            // held and block later callers.
            lock.unlock();
        }
    }

}
