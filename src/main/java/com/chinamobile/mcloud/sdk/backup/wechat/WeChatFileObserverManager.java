/*
 * Keeps one FileObserver per watched directory path in a concurrent map. When a file in that
 * directory finishes writing or is moved in, and auto backup is on, the observer reloads the local
 * file list, tags the file types, and calls WeChatBackupManager.start, which skips files already
 * in the task center. stopWatch stops and forgets the observer, so the same path can be watched
 * again later.
 */
package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;

import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听微信文件目录：有新文件写完或移入时重新扫描，并备份新文件
 */
public class WeChatFileObserverManager {

    private static final WeChatFileObserverManager sInstance = new WeChatFileObserverManager();

    private final Map<String, FileObserver> mObservers = new ConcurrentHashMap<String, FileObserver>();

    public static WeChatFileObserverManager getInstance() {
        return sInstance;
    }

    public void startWatch(String path, final Handler handler, final Context context) {
        // A path that is already watched is skipped, so repeated calls do not stack observers on
        // one directory.
        if (mObservers.containsKey(path)) {
            return;
        }
        // FileObserver reports events only for the directory's direct children; it does not
        // recurse into subdirectories.
        FileObserver observer = new FileObserver(new File(path), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String file) {
                // This is checked on every event, so switching auto backup off stops the rescans
                // without removing the observer.
                if (!WeChatBackupConfig.hasOpenAutoBackup(context)) {
                    return;
                }
                WechatLocalFileFilterUtils.loadLocalFiles(context, new WechatLocalFileFilterUtils.LoadFileTaskCallBack() {
                    @Override
                    public void finish(String filename, List<FileNode> fileNodes) {
                        WechatLocalFileFilterUtils.setTypeToWeChatFile(fileNodes);
                        WeChatBackupManager.getInstance().start();
                    }
                });
            }
        };
        observer.startWatching();
        // The observer is stored under its path so stopWatch can find it and stop it.
        mObservers.put(path, observer);
    }

    public void stopWatch(String path) {
        FileObserver observer = mObservers.remove(path);
        if (observer != null) {
            observer.stopWatching();
        }
    }
}
