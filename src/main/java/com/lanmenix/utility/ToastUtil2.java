/*
 * Shows toast messages from any thread while keeping at most one on screen. Every public entry
 * ends in showToast, which displays directly on the main thread or posts the work there through
 * AppHelper. The display step cancels the previous toast before creating the next.
 */
package com.lanmenix.utility;

import android.os.Looper;
import android.widget.Toast;

public final class ToastUtil2 {
    /**
     * Most recent toast, shared across all calls and only touched from the main thread, so
     * cancelling and replacing it cannot interleave.
     */
    private static Toast currentToast;

    private static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static void showToastInternal(String msg, int duration)
    {
        if (currentToast ==null) {
            currentToast = Toast.makeText(AppHelper.getContext(), msg, duration);
            currentToast.setText(msg);
        } else {
            // Cancelling first hides the earlier message at once instead of letting new toasts
            // queue behind it.
            currentToast.cancel();
            currentToast = Toast.makeText(AppHelper.getContext(), msg, duration);
            currentToast.setText(msg);
        }
        currentToast.show();
    }

    public static void show(String msg){
        showShortToast(msg);
    }

    public static void showShortToast(String msg){
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * msg and duration are final so the posted Runnable can capture them and use them later on the
     * main thread.
     */
    public static void showToast(final String msg, final int duration) {
        if (isMainThread())
        {
            showToastInternal(msg, duration);
        }
        else
        {
            AppHelper.postToMain(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(msg, duration);
                }
            });
        }

    }
}
