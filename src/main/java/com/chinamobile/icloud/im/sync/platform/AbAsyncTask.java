package com.chinamobile.icloud.im.sync.platform;

import com.chinamobile.icloud.im.sync.model.Auth;

/**
 * 第三方token登录的结果回调（在后台线程中调用）
 */
public abstract class AbAsyncTask {

    /**
     * @param msgId 登录请求的消息id
     * @param auth  登录结果，auth.isAuth()为false时auth.getMessage()为错误信息
     */
    public abstract void onPostExecute(String msgId, Auth auth);
}
