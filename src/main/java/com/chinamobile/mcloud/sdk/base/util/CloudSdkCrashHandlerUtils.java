/*
 * Records uncaught exceptions to a text file under the app's internal files directory, then hands
 * each one on to whatever default handler was installed before. A single shared instance comes
 * from getInstance, and init must run first: it stores the Context and directory path that the
 * dump methods read, and registers the instance as the process-wide default handler. Each crash
 * file holds the crash time, app and device details, and the stack trace.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class CloudSdkCrashHandlerUtils implements Thread.UncaughtExceptionHandler {
    public static final String FILE_NAME = "crash";
    private static String PATH;
    /**
     * Eagerly created singleton; the private constructor keeps other code from making more
     * instances.
     */
    private static CloudSdkCrashHandlerUtils INSTANCE = new CloudSdkCrashHandlerUtils();
    private static final String FILE_NAME_SUFFIX = ".txt";
    private static final String TAG = "XCrashHandlerUtils";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private String crashTip = "似乎遇到了一点小麻烦，程序即将重新启动";

    private CloudSdkCrashHandlerUtils() {
    }

    public static CloudSdkCrashHandlerUtils getInstance() {
        return INSTANCE;
    }

    public String getCrashTip() {
        return crashTip;
    }

    public void setCrashTip(String crashTip) {
        this.crashTip = crashTip;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            dumpExceptionToSDCard(e);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        e.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }

    public void init(Context context) {
        mContext = context;
        PATH = context.getFilesDir() + "/crash/";
        // The handler in place before this one is kept so uncaughtException can pass each crash on
        // to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    //保存在本地文件
    private void dumpExceptionToSDCard(Throwable e) throws IOException {
        File dir = new File(PATH);//获取保存的文件名称路径
        if (!dir.exists()) {//判断 保存到手机内存
            dir.mkdirs();
        }
        long current = System.currentTimeMillis();
        // Names are per second, so two crashes within the same second map to one file, and
        // FileWriter without append makes the later report replace the earlier one.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(current));
        File file = new File(PATH + "crash_" + time + FILE_NAME_SUFFIX);

        if (!file.exists()) {
            file.createNewFile();
        }

        PrintWriter pw = null;
        try {
            pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(time);
            // A NameNotFoundException from the package lookup lands in the catch below, so it is
            // logged as a failed dump instead of escaping the handler.
            dumpPhoneInfo(pw);
            pw.println();
            e.printStackTrace(pw);
            pw.close();
        } catch (Exception ex) {
            Logger.e(TAG, "dump crash info failed");
        }
    }

    //手机信息
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print("_");
        // From Android P the long version code is used, since the int versionCode field is
        // deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pw.println(pi.getLongVersionCode());
        } else {
            pw.println(pi.versionCode);
        }
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);
        pw.print("Model: ");
        pw.println(Build.MODEL);
        pw.print("CPU ABI: ");
        // SUPPORTED_ABIS lists every ABI the device supports, in preference order, and exists from
        // Lollipop; older releases only offer the single CPU_ABI value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
        } else {
            pw.println(Build.CPU_ABI);
        }
    }
}
