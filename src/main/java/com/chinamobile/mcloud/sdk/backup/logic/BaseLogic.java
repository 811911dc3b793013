/*
 * Base class for each logic. It keeps the Context given at init and a set of registered Handlers,
 * and sends each message to all of those Handlers.
 */
package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 业务逻辑基类：保存Context和登记的Handler
 */
public abstract class BaseLogic implements ILogic {

    protected Context mContext;

    /**
     * Copy-on-write lets handlers be added or removed while a send loop iterates, without
     * ConcurrentModificationException. Because it is a set, a handler added twice is held once.
     */
    private final Set<Handler> mHandlers = new CopyOnWriteArraySet<Handler>();

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void addHandler(Handler handler) {
        mHandlers.add(handler);
    }

    @Override
    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    /** 把消息发给登记的每个Handler */
    protected void sendMessage(Message message) {
        for (Handler handler : mHandlers) {
            // Each handler gets its own copy because one Message can be queued on only one
            // handler. The passed message itself is never sent.
            Message copy = Message.obtain(message);
            copy.setTarget(handler);
            handler.sendMessage(copy);
        }
    }

    protected void sendEmptyMessage(int what) {
        for (Handler handler : mHandlers) {
            // Each handler receives a new empty message with this what code.
            handler.sendEmptyMessage(what);
        }
    }
}
