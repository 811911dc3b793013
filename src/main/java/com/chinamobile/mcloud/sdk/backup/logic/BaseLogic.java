package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;
import android.os.Handler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 业务逻辑基类：保存Context和登记的Handler
 */
public abstract class BaseLogic implements ILogic {

    protected Context mContext;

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
}
