/*
 * Connects the transfer engine to the SDK lifecycle. init passes the Application to OkGo, and
 * signOut walks the current upload and download task lists and pauses each task.
 */
package com.chinamobile.mcloud.sdk.trans;

import android.app.Application;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoDownload;
import com.chinamobile.mcloud.sdk.trans.okgo.OkGoUpload;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

/**
 * 传输模块（由CloudSdkApplication按类名加载）：初始化时给传输引擎上下文，退出登录时暂停全部传输
 */
public class TransApplication implements CloudSdkApplication.IApplication {

    @Override
    public void init(Application application) {
        OkGo.getInstance().init(application);
    }

    @Override
    public void signOut(Application application) {
        // Uploads are paused first, then downloads.
        for (UploadTask task : OkGoUpload.getInstance().getTaskList()) {
            task.pause();
        }
        for (DownloadTask task : OkGoDownload.getInstance().getTaskList()) {
            task.pause();
        }
    }
}
