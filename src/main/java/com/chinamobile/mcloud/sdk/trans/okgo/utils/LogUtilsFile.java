/*
 * Routes tagged log messages to the SDK Logger and prints timing lines for upload tasks. The
 * timing methods share a caller-owned map from task id to start time: setFirstStartLog records the
 * moment, and setFirstEndLog later reads it to print the elapsed milliseconds, so for a given id
 * they must run in that order. A private helper can append timestamped lines to a dated text file
 * on external storage.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.utils;

import android.os.Environment;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LogUtilsFile {

    public static void d(String tag, String msg) {
        // Concatenating with an empty string turns a null msg into the text "null" instead of
        // passing null on.
        Logger.d(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, "" + msg);
    }

    /**
     * Prints the current time and the time since setFirstStartLog for taskId; a null id does
     * nothing. The map must hold an entry for taskId, because the stored Long is unboxed in the
     * subtraction. For example, a start of 1000 and a now of 1450 print 450ms.
     */
    public static void setFirstEndLog(String taskId,Map<String,Long> mStartTimes){
        if(taskId == null){
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - mStartTimes.get(taskId);
        d(taskId, "第一阶段平台响应时间：" + DateUtils.formatDate3(currentTimeMillis));
        d(taskId, "第一阶段总时间：" + interval + "ms");
    }

    public static void setFirstStartLog(String taskId,String nameStr,Map<String,Long> mStartTimes){
        if(taskId == null){
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // Overwrites any earlier start for the same id, so a second call restarts the timing.
        mStartTimes.put(taskId, currentTimeMillis);
        d(taskId, nameStr + "：" + DateUtils.formatDate3(currentTimeMillis));
    }

    public static void setSecondStartLog(String taskId,String nameStr){
        if(taskId == null){
            return;
        }
        d(taskId, nameStr + "：" + DateUtils.formatDate3(System.currentTimeMillis()));
    }

    public static void v(String tag, String msg) {
        Logger.v(tag, "" + msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, "" + msg);
    }

    private static void writeToFile(String tag, String method, String text){
        if(method == null){
            return;
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//未挂载，不写日志
            return;
        }
        FileOutputStream fStream = null;
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".mobilemcloud" + File.separator + "Log/");
        try {
            file.mkdirs();
            String dateTime = DateUtils.formatDate1(System.currentTimeMillis());
            // The file name embeds formatDate1 of the current time, so every call whose formatted
            // date matches appends to the same file.
            String pathname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ".mobilemcloud" + File.separator + "Log/" + "fasdklog" + dateTime + ".txt";
            File theFile = new File(pathname);
            if (!theFile.exists()) {
                theFile.createNewFile();
            } else {
                // A file over 5 MB (5,242,880 bytes) is deleted and recreated empty before
                // appending, so its older lines are lost rather than rotated.
                if (theFile.length() > 1024 * 1024 * 5) {// 5Mb
                    theFile.delete();
                    theFile.createNewFile();
                }
            }
            fStream = new FileOutputStream(theFile, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure while creating the directory or file leaves fStream null, and the line is
        // dropped.
        if (fStream == null) {
            return;
        }
        Date now = new Date(System.currentTimeMillis());// 获取当前时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        String vTime = df.format(now);
        StringBuilder sb = new StringBuilder();
        sb.append(vTime);
        sb.append("  " + tag + "--"+ method + ":" + text);
        try {
            fStream.write(sb.toString().getBytes());
            fStream.write("\r\n".getBytes());
            fStream.flush();
            fStream.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
