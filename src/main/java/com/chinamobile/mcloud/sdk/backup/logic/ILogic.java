/*
 * Declares the lifecycle every logic shares: init once with a Context, then add or remove the
 * Handlers that receive its messages.
 */
package com.chinamobile.mcloud.sdk.backup.logic;

import android.content.Context;
import android.os.Handler;

/**
 * 业务逻辑接口：由LogicBuilder创建并初始化，结果以消息发给登记的Handler
 */
public interface ILogic {

    void init(Context context);

    void addHandler(Handler handler);

    void removeHandler(Handler handler);
}
