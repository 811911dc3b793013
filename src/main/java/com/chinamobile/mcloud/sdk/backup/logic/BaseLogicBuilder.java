/*
 * Registers a fixed list of logics once, in the order the subclass gives. It finds a logic by the
 * interface it implements and adds or removes a Handler on every logic and on MessageCenter
 * together.
 */
package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑的容器：按接口类查找已登记的逻辑
 */
public abstract class BaseLogicBuilder {

    private final List<ILogic> mLogics = new ArrayList<ILogic>();

    /**
     * The abstract init runs from this constructor. The base list is already built by then,
     * because field initializers run before the constructor body, but fields declared in a
     * subclass are not yet set.
     */
    protected BaseLogicBuilder(Context context) {
        init(context);
    }

    /** 子类在这里登记它的逻辑 */
    protected abstract void init(Context context);

    protected void registerLogic(Context context, ILogic logic) {
        // Each logic gets the Context before it joins the list, so any logic found by lookup has
        // been initialized.
        logic.init(context);
        mLogics.add(logic);
    }

    /**
     * Returns the first registered logic that implements the interface, in registration order, or
     * null when none matches.
     */
    public ILogic getLogicByInterfaceClass(Class<?> interfaceClass) {
        for (ILogic logic : mLogics) {
            if (interfaceClass.isInstance(logic)) {
                return logic;
            }
        }
        return null;
    }

    /**
     * 登记到全部逻辑，同时登记到MessageCenter，接收备份模块的状态消息
     */
    public void addHandlerToAllLogics(Handler handler) {
        for (ILogic logic : mLogics) {
            logic.addHandler(handler);
        }
        // Also registers the handler with MessageCenter, so one call connects the handler to both
        // sources of messages.
        MessageCenter.getInstance().addHandler(handler);
    }

    public void removeHandlerToAllLogics(Handler handler) {
        for (ILogic logic : mLogics) {
            logic.removeHandler(handler);
        }
        MessageCenter.getInstance().removeHandler(handler);
    }
}
