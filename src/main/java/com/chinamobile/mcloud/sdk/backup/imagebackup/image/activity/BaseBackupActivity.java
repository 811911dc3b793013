/*
 * Base activity that connects a page's Handler to logic objects taken from one static
 * BaseLogicBuilder, shared by every instance of this class and its subclasses. In onCreate the
 * builder is created lazily from the application context. By default the page's handler is then
 * added to all logics and removed from them again in onDestroy. Subclasses that return true from
 * isPrivateHandler attach the handler only to the logics they fetch through
 * getLogicByInterfaceClass. Those logics are recorded in mLogicSet so that onDestroy can detach
 * the handler from each of them.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.mcloud.sdk.backup.logic.BaseLogicBuilder;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * logic 使用基类activity
 */

public class BaseBackupActivity extends CloudSdkBaseActivity {

    private final static String TAG = "BaseBackupActivity";
    /**
     * Logics this page attached its handler to in private-handler mode. Because it is a set, no
     * logic gets the same handler twice.
     */
    private final Set<ILogic> mLogicSet = new HashSet<>();
    /**
     * Static, so one builder is shared by all pages and outlives any single activity. It is built
     * from the application context, not from a page.
     */
    private static BaseLogicBuilder sLogicBuilder;

    private static BaseLogicBuilder createLogicBuilder(Context context) {
        return LogicBuilder.getInstance(context);
    }

    /**
     * 这里传入的是接口的name<br>
     * 父接口，子接口都递归确认一下
     */
    private boolean isInterface(Class<?> cls, String interfaceName) {
        // Checks each direct interface, then its superinterfaces recursively, and finally repeats
        // the whole search up the superclass chain until it reaches null. Interfaces are matched
        // by the fully qualified name returned by getName.
        Class<?>[] cs = cls.getInterfaces();
        for (int i = 0, size = cs.length; i < size; i++) {
            if (cs[i].getName().equals(interfaceName)) {
                return true;
            }
            Class<?>[] classes = cs[i].getInterfaces();
            for (int j = 0; j < classes.length; j++) {
                if (classes[j].getName().equals(interfaceName)) {
                    return true;
                }
                if (isInterface(classes[j], interfaceName)) {
                    return true;
                }
            }
        }
        Class<?> superCls = cls.getSuperclass();
        return superCls != null && isInterface(superCls, interfaceName);
    }

    /**
     * 给logicBuilder自己分配消息队列<br>
     */
    protected boolean isPrivateHandler() {
        // Subclasses override this to return true. The value must not change during the page's
        // lifetime, because onCreate and onDestroy each read it to decide whether to add or remove
        // the handler for all logics.
        return false;
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    protected final Handler getHandler() {
        return mHandler;
    }

    public final BaseLogicBuilder getLogicBuilder() {
        if (sLogicBuilder == null) {
            sLogicBuilder = createLogicBuilder(getApplicationContext());
        }
        return sLogicBuilder;
    }

    /**
     * 根据接口的class获取logic<br>
     * 如果是isPrivateHandler，给logic加上本页面的handler<br>
     *
     * @param interfaceClass 接口的class
     */
    public final ILogic getLogicByInterfaceClass(Class<?> interfaceClass) {
        // Reads the static field directly, so this must be called after onCreate or
        // getLogicBuilder has set it.
        ILogic logic = sLogicBuilder.getLogicByInterfaceClass(interfaceClass);
        if (logic == null) {
            Logger.e(TAG, "Not found logic by interface class (" + interfaceClass + ")", new Throwable());
            return null;
        }
        // The handler is attached here only in private mode; in the default mode onCreate has
        // already added it to every logic.
        if (isPrivateHandler() && !mLogicSet.contains(logic)) {
            logic.addHandler(getHandler());
            mLogicSet.add(logic);
        }
        return logic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sLogicBuilder == null) {
            sLogicBuilder = getLogicBuilder();
        }

        if (!isPrivateHandler()) {
            sLogicBuilder.addHandlerToAllLogics(getHandler());
        }
    }

    /**
     * Takes the page's handler back out of the shared logics (and MessageCenter) it was added to,
     * so a closed page is neither kept nor sent their messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isPrivateHandler()) {
            sLogicBuilder.removeHandlerToAllLogics(getHandler());
        }
        // Runs in both modes. In the default mode mLogicSet stays empty, so this loop does
        // nothing.
        for (ILogic logic : mLogicSet) {
            logic.removeHandler(getHandler());
        }
    }
}
