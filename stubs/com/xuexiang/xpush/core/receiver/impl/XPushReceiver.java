/*
 * Replacement for the XPush library (not served by any registry; a push service is not rebuilt):
 * the receiver of push events. A broadcast with one of the actions below is handed to the
 * matching method; a message's key-value pairs come from the extras (all but "content").
 */
package com.xuexiang.xpush.core.receiver.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xuexiang.xpush.entity.XPushCommand;
import com.xuexiang.xpush.entity.XPushMsg;

import java.util.HashMap;
import java.util.Map;

public class XPushReceiver extends BroadcastReceiver {
    public static final String ACTION_COMMAND_RESULT = "com.xuexiang.xpush.core.action.RECEIVE_COMMAND_RESULT";
    public static final String ACTION_MESSAGE = "com.xuexiang.xpush.core.action.RECEIVE_MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICK = "com.xuexiang.xpush.core.action.RECEIVE_NOTIFICATION_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND_RESULT.equals(action)) {
            onCommandResult(context, new XPushCommand(intent.getIntExtra("type", 0), intent.getIntExtra("resultCode", 0)));
        } else if (ACTION_MESSAGE.equals(action)) {
            onMessageReceived(context, toMsg(intent));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClick(context, toMsg(intent));
        }
    }

    private static XPushMsg toMsg(Intent intent) {
        Map<String, String> keyValue = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!"content".equals(key)) {
                    keyValue.put(key, String.valueOf(extras.get(key)));
                }
            }
        }
        return new XPushMsg(intent.getStringExtra("content"), keyValue);
    }

    public void onCommandResult(Context context, XPushCommand command) {
    }

    public void onMessageReceived(Context context, XPushMsg msg) {
    }

    public void onNotificationClick(Context context, XPushMsg msg) {
    }
}
