/*
 * Broadcasts backup events to every registered Handler through one shared instance. The
 * CopyOnWriteArraySet lets handlers be added or removed while a send loop is running, because each
 * loop walks a snapshot of the set. A handler that is already present is not stored twice, and
 * null is never stored.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import android.os.Handler;
import android.os.Message;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 备份模块的消息中心：把消息分发给所有登记的Handler
 */
public class MessageCenter {

    private static final MessageCenter sInstance = new MessageCenter();

    private final Set<Handler> mHandlers = new CopyOnWriteArraySet<Handler>();

    public static MessageCenter getInstance() {
        return sInstance;
    }

    public void addHandler(Handler handler) {
        if (handler != null) {
            // A second add of the same Handler does nothing, so each registered handler gets
            // exactly one copy per send.
            mHandlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    public void sendMessage(Message message) {
        for (Handler handler : mHandlers) {
            // Each handler gets its own copy because one Message can sit in only one queue at a
            // time. Message.obtain copies what, arg1, arg2, obj and the data bundle from the given
            // message, and setTarget then points the copy at this handler.
            Message copy = Message.obtain(message);
            copy.setTarget(handler);
            handler.sendMessage(copy);
        }
    }

    public void sendEmptyMessage(int what) {
        for (Handler handler : mHandlers) {
            handler.sendEmptyMessage(what);
        }
    }
}
