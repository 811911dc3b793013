/*
 * Handles push events from the XPush receiver. Each received message's content is wrapped in a
 * TokenHolder and posted on the default EventBus. When a notification is tapped, the app opens and
 * carries the message's "type" and "target" values as extras. To decide how to open it, the tap
 * handler scans running tasks for the main activity. If it is found, the handler builds an intent
 * to Main with getIntent and launches it through startActivity, which checks that the intent
 * resolves before starting from the AppHolder context. Otherwise it restarts the app from the
 * package's launch intent.
 */
package com.lanmenix.easytong;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanmenix.logger.Logger;
import com.lanmenix.utility.AppHolder;
import com.xuexiang.xpush.core.receiver.impl.XPushReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.holder.TokenHolder;

public class CustomPushReceiver extends XPushReceiver {

    /**
     * Builds an Intent.
     *
     * @param context       The package context.
     * @param targetActCls  The target Activity.
     * @param action        Set Intent's Action, maybe null.
     * @param isReuseTarAct Whether to start the target Activity in a new task.
     */
    public static Intent getIntent(Context context, Class<?> targetActCls, String action, boolean isReuseTarAct) {
        // Each argument is optional. A null class leaves the component unset, so the intent can
        // resolve only by its action, if one is given.
        Intent intent = new Intent();

        if (targetActCls != null) {
            intent.setClass(context, targetActCls);
        }

        if (action != null) {
            intent.setAction(action);
        }

        // NEW_TASK is needed here because callers start the intent from a receiver or the
        // application context, which has no activity task of its own.
        if (isReuseTarAct) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * 判断我们的 MainActivity 是否还活着
     */
    private boolean isMainActivityAlive(Context context, String mainActivity) {
        // Returns true when either the top or the base activity of any of up to 100 running tasks
        // has a short class name equal to mainActivity. An empty task list yields false.
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getShortClassName().equals(mainActivity) || info.baseActivity.getShortClassName().equals(mainActivity)) {
                //说明它已经启动了
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the Activity of the Intent if it resolves; logs the reason otherwise.
     */
    public static boolean startActivity(Intent intent) {
        String error;
        // A null intent returns false without logging anything. Otherwise the result is true only
        // when the intent resolves and the start call does not throw.
        if (intent == null) {
            return false;
        } else {
            // MATCH_DEFAULT_ONLY restricts resolution to activities that accept the default
            // category, which is how a plain start is matched. Checking this first turns an
            // unregistered target into a logged message instead of relying on the exception.
            if (AppHolder.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                try {
                    AppHolder.getContext().startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    error = e.toString();
                } catch (Exception e) {
                    error = e.toString();
                }
            } else {
                // The message names the component's class when one is set and the action
                // otherwise, so both explicit and implicit intents give a readable log line.
                error = "[resolveActivity failed]: " + (intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()) + " do not register in manifest";
            }

            Logger.d(error);
            return false;
        }
    }

    @Override
    public void onCommandResult(Context context, com.xuexiang.xpush.entity.XPushCommand commandResult) {
        super.onCommandResult(context, commandResult);
    }

    @Override
    public void onMessageReceived(Context context, com.xuexiang.xpush.entity.XPushMsg pushMsg) {
        super.onMessageReceived(context, pushMsg);
        // The event is posted after the base class has handled the message, and it happens for
        // every received message, whatever its content.
        EventBus.getDefault().post(new TokenHolder(pushMsg.getContent()));
    }

    @Override
    public void onNotificationClick(Context context, com.xuexiang.xpush.entity.XPushMsg pushMsg) {
        super.onNotificationClick(context, pushMsg);
        // The casts to String throw ClassCastException if the push carries a non-string value
        // under "type" or "target".
        if (isMainActivityAlive(context, "com.lanmenix.easytong.Main")) {
            Intent intent = getIntent(context, Main.class, null, true);
            intent.putExtra("type", (String) pushMsg.getKeyValue().get("type"));
            intent.putExtra("target", (String) pushMsg.getKeyValue().get("target"));
            startActivity(intent);
        } else {
            //说明mainactivity已经执行完销毁，重新启动应用
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.lanmenix.smartandroid");
            // RESET_TASK_IF_NEEDED brings an existing task back to its root state before the
            // launcher activity receives the extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("type", (String) pushMsg.getKeyValue().get("type"));
            intent.putExtra("target", (String) pushMsg.getKeyValue().get("target"));
            context.startActivity(intent);
        }
    }
}
