/*
 * Sends each message to Logger and also appends a timestamped line to a rotating text file in a
 * LogRecord folder under the app's external Documents directory. The current file's path is cached
 * in the static mCurFilePath and chosen lazily: the newest existing file, or a new timestamped
 * name if none exist. Once that file passes 2 MB a new one is started, and when 10 or more files
 * exist the oldest is deleted first. File output can be switched off with setDebugFile and is
 * skipped while external storage is not mounted.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.os.Environment;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 日志记录
 */

public class CloudSdkLogFileUtil {

    // 日志文件最大体积
    private static final long MAX_SIZE = 1024 * 1024 * 2;

    // 保留最新文件数量
    private static final int MAX_FILE_NUMBER = 10;

    // 日志文件前缀
    private static final String FILE_PRE = "/request_";

    //文件后缀
    private static final String FILE_SUFFIX = ".txt";

    // 文件目录
    private static final String DIR = "/LogRecord";

    // 当前使用的日志文件
    private static String mCurFilePath = "";

    /**
     * When false, writeToFile returns at once, so the log methods only reach Logger.
     */
    private static boolean mDebugFile = true;

    public static void d(String tag, String msg) {
        // Concatenating with "" turns a null msg into the text "null" for Logger.
        Logger.d(tag, "" + msg);
        writeToFile("d", tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, "" + msg);
        writeToFile("e", tag, msg);
    }

    /**
     * 获取目录
     */
    private static String getDirPath() {
        return CloudSdkApplication.getInstance().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getPath() + DIR;
    }

    /**
     * 获取日志文件路径，目录为空时使用新文件
     */
    private static String getFilePath() {
        String dirPath = getDirPath();
        File dir = new File(dirPath);
        dir.mkdirs();

        File[] files = dir.listFiles();
        String path = "";
        // listFiles returns null when the directory can't be listed; that branch uses a per-day
        // file name, while an empty directory gets a per-second name.
        if(files != null){
            List<File> fileList = Arrays.asList(files);
            // FileComparator sorts newest first, so the first element is the most recently
            // modified file.
            Collections.sort(fileList,new FileComparator());
            if(fileList.isEmpty()){
                path = dir.getAbsolutePath() + getNewFilePath();
            }else{
                path = fileList.get(0).getAbsolutePath();
            }
        }else{
            String filePathSimpleDate = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
            path = dir.getAbsolutePath() + FILE_PRE + filePathSimpleDate + FILE_SUFFIX;
        }
        return path;
    }

    private static String getNewFilePath(){
        String filePathSimpleDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        // FILE_PRE starts with a slash, so callers append this result directly to the directory's
        // absolute path.
        return FILE_PRE + filePathSimpleDate + FILE_SUFFIX;
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, "" + msg);
        writeToFile("i", tag, msg);
    }

    public static void setDebugFile(boolean on) {
        mDebugFile = on;
    }

    /**
     * Stores the current time in the caller's map under tag so a later step can measure elapsed
     * time; map must not be null.
     */
    public static void setFirstStartLog(String tag, String logIn, Map<String, Long> map) {
        if (tag == null) {
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        map.put(tag, currentTimeMillis);
        d(tag, logIn + "：" + DateUtil.format(currentTimeMillis, "yyyy-MM-dd HH:mm:ss"));
    }

    public static void setSecondStartLog(String tag, String logIn) {
        if (tag == null) {
            return;
        }
        d(tag, logIn + "：" + DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, "" + msg);
        writeToFile("v", tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, "" + msg);
        writeToFile("w", tag, msg);
    }

    /**
     * 写入文件
     */
    public static void writeToFile(String level, String tag, String msg) {
        if (tag == null) {
            return;
        }
        if (!mDebugFile) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        FileOutputStream fos = null;
        try {
            // The path is picked once and cached, and later calls reuse it until rotation replaces
            // it.
            if (TextUtils.isEmpty(mCurFilePath)) {
                mCurFilePath = getFilePath();
            }

            File newFile = new File(mCurFilePath);
            if (!newFile.exists()) {
                newFile.createNewFile();
            } else if (newFile.length() > MAX_SIZE) {
                String dirPath = getDirPath();
                File dir = new File(dirPath);
                File[] files = dir.listFiles();
                if(files != null){
                    // With 10 or more files, the newest-first sort puts the oldest last and only
                    // that one is deleted; for example 10 files become 9, then the new file brings
                    // the count back to 10.
                    if(files.length >= MAX_FILE_NUMBER){
                        List<File> fileList = Arrays.asList(files);
                        Collections.sort(fileList,new FileComparator());
                        fileList.get(fileList.size()-1).delete();
                    }
                }
                mCurFilePath = dir.getAbsolutePath() + getNewFilePath();
                newFile = new File(mCurFilePath);
                newFile.createNewFile();
            }

            // The stream is opened in append mode on every call and closed in the finally below,
            // so none stays open between calls.
            fos = new FileOutputStream(newFile, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A null stream means a setup step above threw, and the message is dropped from the file.
        if (fos == null) {
            return;
        }

        String simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss", Locale.getDefault()).format(new Date());
        // For example a d call yields a line like "<date>   <time>  d--Tag:msg", ended with CRLF.
        String msgFormat = simpleDateFormat + "  " + level + "--" + tag + ":" + msg;
        try {
            fos.write(msgFormat.getBytes());
            fos.write("\r\n".getBytes());
            fos.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Orders files newest first by last-modified time.
     */
    private static class FileComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            // The sign of the long difference is returned rather than casting it to int, which
            // could overflow and flip the order.
            long diff = o1.lastModified() - o2.lastModified();
            if(diff>0){
                return -1;
            }else if(diff<0){
                return 1;
            }else {
                return 0;
            }
        }
    }
}
