/*
 * Shows Android Toasts from any thread while limiting repeats. Toast id 0 builds a fresh Toast on
 * every call. Each positive id reuses one cached Toast whose text and duration are replaced, so a
 * new message on that id supersedes the previous one. init must run first on the main thread,
 * because it stores the Context used to build toasts and creates the Handler that receives
 * requests from other threads. Non-global toasts are dropped while the app is in the background,
 * and the same text within two seconds of the last shown toast is skipped.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.Toast;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

/**
 * 控制吐司效率 Toast ID 0 默认吐司，大于0的ID共享同一个吐司
 */

public class ToastUtil {
    /**
     * Milliseconds within which showToast drops an identical message.
     */
    private static final int FREQUENCY = 2000; // 点击的频率2s

    /**
     * Created in init. Background callers post through it, so it must exist before any show
     * request made off the main thread.
     */
    private static Handler sHandler;

    private static Context sAppContext;




    /**
     * Cache of reusable toasts keyed by positive id; id 0 is never stored here.
     */
    private static SparseArray<Toast> mToast = new SparseArray<Toast>();

    // 默认token(所有地方都可以用)
    public static final int TOAST_ID_DEFAULT = 0;

    // 传输token(传输模块使用)
    public static final int TOAST_ID_TRRANSFER = 1;

    // 保险箱token（保险箱使用）
    public static final int TOAST_ID_SAFEBOX = 2;

    /**
     * Used only by showContinuousToast, separate from the id cache and from the repeat filter.
     */
    private static Toast toast = null;
    private static long oneTime = 0;
    private static long twoTime = 0;
    private static String oldMsg;

    /**
     * Time and text of the last toast shown through showToast, read by its repeat filter.
     */
    private static long lastShowTime;
    private static String msgMsg;

    /***
     * 初始化 请在主线程调用，否则抛异常
     *
     * @param context
     */
    public static void init(Context context) {
        if (!isMainThread()) {
            throw new RuntimeException("must call in main thread!");
        }

        sAppContext = context;
        // The no-argument Handler binds to the calling thread's Looper, which the check above
        // guarantees is the main one, so posted toasts are shown on the main thread.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // arg2 carries isGlobal as 1 or 0, and what carries the duration.
                showToast(message.arg1, (String) message.obj, message.arg2 == 1, message.what);
            }
        };
    }

    /**
     * Only shared toasts are kept, so ids of zero or below have nothing to cancel.
     */
    public static void cancelToast(int toastId) {
        if (toastId > 0) {
            Toast toast = mToast.get(toastId);
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    private static boolean isMainThread() {
        // myLooper is null on threads without a looper, and those count as not main.
        Looper looper = Looper.myLooper();
        return looper != null && looper == Looper.getMainLooper();
    }

    // 绝对连续（点一下显示一下）
    public static void showContinuousToast(Context context, String msg) {
        // The passed context is used only for the first toast. Later calls reuse that toast and
        // change its text only when the message differs from the last one.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        } else {
            twoTime = System.currentTimeMillis();
            if (msg.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            } else {
                oldMsg = msg;
                toast.setText(msg);
                toast.show();
            }
        }
        oneTime = twoTime;
    }



    /**
     * 显示默认Toast
     *
     * @param context  context
     * @param resId    resId
     */
    public static void showDefaultToast(Context context, int resId) {
        showToast(TOAST_ID_DEFAULT, context.getString(resId), false);
    }

    /**
     * 显示全局toast提示信息，应用不在前台时也显示
     *
     * @param msg
     */
    public static void showGlobalToast(Context context, String msg) {
        showToast(0, msg, true);
    }

    /**
     * 显示保险箱Toast
     *
     * @param context  context
     * @param resId    resId
     */
    public static void showSafeBoxToast(Context context, int resId) {
        showToast(TOAST_ID_SAFEBOX, context.getString(resId), false);
    }

    /**
     * 显示传输吐司
     *
     * @param context
     * @param resId
     */
    public static void showTransferToast(Context context, int resId) {
        showToast(TOAST_ID_TRRANSFER, context.getString(resId), false);
    }

    private static void showToast(int toastId, String msg, boolean isGlobal) {
        int duration = Toast.LENGTH_SHORT;
        // Messages longer than 15 characters get LENGTH_LONG; for example, a 16-character message
        // shows long and a 15-character one shows short.
        if (msg.length() > 15) {
            duration = Toast.LENGTH_LONG;
        }

        showToast(toastId, msg, isGlobal, duration);
    }

    /**
     * 显示默认Toast
     * @param context context
     * @param msg     msg
     */
    public static void showDefaultToast(Context context, String msg) {
        showToast(TOAST_ID_DEFAULT, msg, false);
    }

    /**
     * 显示保险箱Toast
     * @param context  context
     * @param msg      msg
     */
    public static void showSafeBoxToast(Context context, String msg) {
        showToast(TOAST_ID_SAFEBOX, msg, false);
    }

    /**
     * 显示toast
     *
     * @param context    context
     * @param resId      resId
     * @param duration   duration
     */
    public static void showDefaultToast(Context context, int resId, int duration) {
        showToast(TOAST_ID_DEFAULT, context.getString(resId), false, duration);
    }

    /**
     * 显示toast
     *
     * @param msg msg
     * @param toastId 使用token
     * @param isGlobal isGlobal
     * @param duration duration
     */
    private static void showToast(int toastId, String msg, boolean isGlobal, int duration) {
        // Global toasts skip the foreground check, so they still show while the app is in the
        // background.
        if (!isGlobal && !CloudSdkLifeCycleManager.getInstance().appIsForeground()) {
            return;
        }

        // 相同的消息在间隔内不重复显示
        Long timeStamp = System.currentTimeMillis() - lastShowTime;
        // The same text requested 1500 ms after it was last shown is dropped. At 2000 ms or later,
        // or with different text, it goes through.
        if (timeStamp < FREQUENCY && msg != null && msg.equals(msgMsg)) {
            return;
        }

        if (!isMainThread()) {
            // Off the main thread, the arguments are packed into a Message and re-enter this
            // method through handleMessage. The foreground and repeat checks then run again on the
            // main thread.
            Message message = sHandler.obtainMessage();
            message.arg1 = toastId;
            message.what = duration;
            message.arg2 = 0;
            if (isGlobal) {
                message.arg2 = 1;
            }

            message.obj = msg;
            message.sendToTarget();
            return;
        }

        // These are updated only on the main thread, so the filter compares against toasts that
        // were actually shown.
        msgMsg = msg;
        lastShowTime = System.currentTimeMillis();

        // 可以共享同一个toast的吐司 否则直接显示
        if (toastId > 0) {
            // A positive id reuses its cached toast, so successive messages replace each other
            // instead of queueing.
            Toast toast = mToast.get(toastId);
            if (toast == null) {
                synchronized (ToastUtil.class) {
                    toast = Toast.makeText(sAppContext, msg, duration);
                    mToast.put(toastId, toast);
                }
            } else {
                toast.setText(msg);
                toast.setDuration(duration);
            }
            toast.show();
        } else {
            // Id 0 builds a new toast each call, so several can queue one after another.
            Toast.makeText(sAppContext, msg, duration).show();
        }
    }

    /**
     * 显示toast
     *
     * @param context  context
     * @param msg      msg
     * @param duration duration
     */
    public static void showDefaultToast(Context context, String msg, int duration) {
        showToast(TOAST_ID_DEFAULT, msg, false, duration);
    }


    /**
     * 展示防并发Toast
     *
     *
     * @param context
     * @param id
     * @param rid
     */
    public static void showToast(Context context, int id, int rid){
        // The duration is chosen from message length, as in the other resource-based overloads.
        showToast(id, context.getString(rid), false);
    }
}
